/*
 * Lists VideoHistory rows with an optional checkbox each: editMode decides whether the boxes show
 * and each item's own flag whether it is ticked. Changing either redraws nothing until rows are
 * bound again, for example after notifyDataSetChanged.
 */
package com.galbenix.ui_cm.ui.user

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbenix.ui_cm.R
import com.galbenix.ui_cm.core.data.VideoHistory

class LikeAdapter : BaseQuickAdapter<VideoHistory, BaseViewHolder>(R.layout.item_like) {
    private var editMode = false

    fun setInEditMode(edit: Boolean) {
        editMode = edit
    }

    fun isInEditMode() = editMode

    fun unSelectAll() = data.forEach { it.setSelect(false) }

    fun getSelectLists() = data.filter { it.isSelect() }

    fun getSelectCount() = getSelectLists().size

    override fun convert(holder: BaseViewHolder, item: VideoHistory) {
        holder.setText(R.id.tv_title, item.title).setGone(R.id.cb_select, !editMode)
        // Set from the item on each bind, so a recycled box drops the previous item's tick.
        holder.getView<CheckBox>(R.id.cb_select).isChecked = item.isSelect()
    }
}
