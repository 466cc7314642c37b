/*
 * Menu adapter whose rows are the framework's one-TextView item, with the title as text and the
 * icon drawn above it.
 */
package com.galbenix.ui_cm.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.galbenix.ui_cm.ui.user.bean.UserMenuBean

class GridviewUserMenuAdapter(context: Context?, list: List<UserMenuBean>) :
    ArrayAdapter<UserMenuBean>(context!!, android.R.layout.simple_list_item_1, list) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply {
            text = getItem(position)!!.title
            setCompoundDrawablesWithIntrinsicBounds(0, getItem(position)!!.icon, 0, 0)
        }
}
