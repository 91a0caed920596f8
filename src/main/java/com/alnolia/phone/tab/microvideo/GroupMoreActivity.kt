/*
 * Hosts GroupMoreFragment under a toolbar. start() passes a type that onCreate reads, uses to pick
 * the toolbar title and hands on to the fragment.
 */
package com.alnolia.phone.tab.microvideo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import com.alnolia.phone.KankanBaseStartupActivity
import com.alnolia.phone.tab.microvideo.fragment.GroupMoreFragment
import com.alnolia.phone.util.ActivityUtils
import com.xiangchao.kankan.R

class GroupMoreActivity : KankanBaseStartupActivity() {

    var mType:Int=0
    var mFragment:GroupMoreFragment?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType=intent.getIntExtra(TAG_TYPE,0)
        setContentView(R.layout.activity_fragment_base)
        // Only types 1 and 3 get a fixed title; any other type, including 0 when the extra is
        // missing, keeps the layout's title.
        if (mType==1){
            var toolbar=findViewById<Toolbar>(R.id.toolbar)
            toolbar.setTitle("我的圈子")
        }else if (mType==3){
            var toolbar=findViewById<Toolbar>(R.id.toolbar)
            toolbar.setTitle("发现圈子")
        }
        findOrCreateFragment()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    private fun findOrCreateFragment() {
        var mFragemnt:Fragment?=null

        // After the activity is recreated, the manager restores the fragment under this tag, so no
        // second copy is added; mFragment then stays null.
        mFragemnt = supportFragmentManager.findFragmentByTag("groupSearch")
        if (mFragemnt==null){
            mFragment= GroupMoreFragment.newInstance(mType)
            ActivityUtils.addFragmentToActivity(supportFragmentManager,mFragment!!,R.id.fragment,"groupSearch",false)
        }
    }

    companion object{
        const val TAG_TYPE:String="type"
        fun start(context: Context,type:Int){
            var intent=Intent(context,GroupMoreActivity::class.java)
            intent.putExtra(TAG_TYPE,type)
            context.startActivity(intent)
        }
    }
}
