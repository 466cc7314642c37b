/*
 * Binds ranking rows. An ad row (ad == 1) shows its title and its imgpath image, with rank and
 * plays left blank. Any other row shows zan as its rank, plus playtimes and its coverpath image.
 */
package com.galbenix.ui_cm.ui.discover

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbenix.ui_cm.R
import com.galbenix.ui_cm.core.load690p180Image
import com.galbenix.ui_cm.video.bean.VideoDiscvoer.Rescont.DataItem

class RankAdapter(data: MutableList<DataItem>) : BaseQuickAdapter<DataItem, BaseViewHolder>(R.layout.item_rank, data) {
    override fun convert(holder: BaseViewHolder, item: DataItem) {
        val ad = item.ad == 1
        // Blank text for ads clears values a recycled holder kept from a video row.
        holder.setText(R.id.tv_rank, if (ad) "" else item.zan).setText(R.id.tv_title, item.title)
            .setText(R.id.tv_plays, if (ad) "" else "${item.playtimes}")
        load690p180Image(holder.getView(R.id.iv_cover), if (ad) item.imgpath else item.coverpath)
    }
}
