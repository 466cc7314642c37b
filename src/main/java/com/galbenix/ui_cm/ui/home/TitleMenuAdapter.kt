/*
 * Pager adapter that supplies page titles from a list of category items. Each page is an empty
 * View that is added to and removed from the container. isViewFromObject compares by identity
 * because instantiateItem returns that same View as the key. setData replaces the list and
 * notifies the pager.
 */
package com.galbenix.ui_cm.ui.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.galbenix.ui_cm.video.bean.VideoSort.RescontItem

class TitleMenuAdapter(val ctx: Context) : PagerAdapter() {

    private val list = arrayListOf<RescontItem>()

    fun item(i: Int): RescontItem {
        // An index out of range, or an empty list, returns a new blank item instead of throwing.
        if (list.size > 0 && i >= 0 && i < list.size) {
            return list[i]
        }
        return RescontItem()
    }

    fun isNotEmpty() = !list.isNullOrEmpty()

    override fun getPageTitle(position: Int): CharSequence {
        // Unlike item, this indexes the list directly with no bounds check.
        return list[position].name
    }

    fun setData(items: List<RescontItem>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = View(ctx)
        container.addView(v)
        return v
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return list.size
    }
}
