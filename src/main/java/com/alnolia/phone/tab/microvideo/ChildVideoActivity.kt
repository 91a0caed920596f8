/*
 * Hosts one ChildVideoFragment for the movie and set IDs passed in the launching intent, under a
 * title taken from the same intent. LAUNCHER.start writes the three extras that onCreate reads
 * back; onCreate then attaches or reuses the fragment and wires the back and subscribe buttons.
 * The subscribe button forwards to the fragment when the user is logged in and otherwise opens
 * UserActivity, and setSubsVisible lets callers show or hide that button.
 */
package com.alnolia.phone.tab.microvideo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alnolia.phone.KankanBaseStartupActivity
import com.alnolia.phone.UserActivity
import com.alnolia.phone.tab.microvideo.fragment.ChildVideoFragment
import com.alnolia.phone.user.UserManager
import com.alnolia.phone.util.ActivityUtils
import com.xiangchao.kankan.R

class ChildVideoActivity : KankanBaseStartupActivity() {

    var moviesId = 0
    var moviesSetId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to 0, which is then passed to ChildVideoFragment.newInstance
        // unchanged.
        moviesId = intent.getIntExtra("moviesId", 0)
        moviesSetId = intent.getIntExtra("moviesSetId", 0)
        val videoName = intent.getStringExtra("video_name")


        setContentView(R.layout.activity_fragment_sbus)

        findViewById<TextView>(R.id.tv_title).text = videoName

        // Runs after setContentView so the R.id.fragment container exists when the fragment is
        // added.
        findOrCreateFragment()

        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_subs).setOnClickListener {
            val user = UserManager.getInstance()
            if (user.isLogin()) {
                mFragment?.requestSubs()
            } else {
                startActivity(Intent(this, UserActivity::class.java))
            }
        }

    }

    var mMenu: Menu? = null


    var mFragment: ChildVideoFragment? = null

    // Only adds a new fragment when none is attached under the tag yet
    private fun findOrCreateFragment() {
        // mFragment refers to the newly added fragment or to the one already attached under the tag.
        val existing = supportFragmentManager.findFragmentByTag("groupSearch")
        if (existing == null) {
            mFragment = ChildVideoFragment.newInstance(moviesId, moviesSetId)
            ActivityUtils.addFragmentToActivity(
                supportFragmentManager, mFragment!!,
                R.id.fragment,
                "groupSearch",
                false
            )
        } else {
            // A fragment of another type under the tag leaves mFragment null, so the subscribe
            // click then does nothing for logged-in users.
            mFragment = existing as? ChildVideoFragment
        }
    }

    fun setSubsVisible(show: Boolean) {
        val tvSubs = findViewById<TextView>(R.id.tv_subs)
        tvSubs.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object LAUNCHER {

        /**
         * The extra keys must match those read in onCreate; videoNmae may be null, which leaves
         * the title empty.
         */
        fun start(context: Context, moviesId: Int, moviesSetId: Int, videoNmae: String?) {
            val intent = Intent(context, ChildVideoActivity::class.java)
            intent.putExtra("moviesId", moviesId)
            intent.putExtra("moviesSetId", moviesSetId)
            intent.putExtra("video_name", videoNmae)
            context.startActivity(intent)
        }
    }
}
