/*
 * Shows a dialog 285 dp wide whose info text combines the NAME argument with the value
 * UIUtil.getCountW returns for the NUMBER argument, and whose button only dismisses it.
 */
package com.alnolia.phone.tab.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alnolia.phone.base.KKBaseDialogFragment
import com.alnolia.phone.util.UIUtil
import com.xiangchao.kankan.R

class PlayerNumberDialog : KKBaseDialogFragment() {
    override fun buildContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
    ): View {
        val view = inflater?.inflate(R.layout.dialog_player_number, container, false)
        window?.attributes?.width = UIUtil.dp2px(285)
        return view!!
    }

    override fun setupViews() {
        view!!.findViewById<TextView>(R.id.tv_but).setOnClickListener {
            // Dismisses even after the host state is saved, instead of throwing.
            dismissAllowingStateLoss()
        }
        // getInt yields 0 for a missing key, so the text stays as laid out only when no arguments
        // are set.
        val number = arguments?.getInt(NUMBER)
        val name = arguments?.getString(NAME)
        number?.let {
            val position = UIUtil.getCountW(it)
            view?.findViewById<TextView>(R.id.tv_info)?.text =
                getString(R.string.str_player_number_info, name, position)
        }
    }

    companion object {
        const val NUMBER = "number"
        const val NAME = "name"
    }
}
