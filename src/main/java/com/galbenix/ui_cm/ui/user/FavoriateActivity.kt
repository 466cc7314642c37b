/*
 * Shows the user's liked videos from the local VideoHistoryDao in a paged list, with an edit mode
 * for selecting and removing likes. refresh(page) is the single loading path: page 1 builds a
 * fresh LikeAdapter with its footer, empty view and click handling, and any later page appends to
 * the current adapter. Pull-to-refresh, load-more and a tap on the footer all go through refresh
 * and share the mutable page counter. Deleting clears the like status of each affected video
 * through the DAO and then reloads from page 1.
 */
package com.galbenix.ui_cm.ui.user

import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.setVisible
import com.kotlin.basiclib.widget.customview.RefreshFooterLayout
import com.galbenix.ui_cm.R
import com.galbenix.ui_cm.core.DialogUtils
import com.galbenix.ui_cm.core.api.ApiManager
import com.galbenix.ui_cm.core.data.VideoHistoryDao
import com.galbenix.ui_cm.ui.home.createSimpleFooterView
import com.galbenix.ui_cm.video.VideoPlayActivity
import com.galbenix.ui_cm.weight.itemdecoration.RVDividerHeightMargin

import kotlinx.android.synthetic.main.act_favoriate.*

import org.jetbrains.anko.startActivity

class FavoriateActivity : CommonBaseActivity() {

    /**
     * The footer is built once and moved onto every new adapter that refresh creates; tapping it
     * loads the next page just like load-more does.
     */
    private val footerView: RefreshFooterLayout by lazy{createSimpleFooterView{
            refresh(++page)
    }}

    var mAdapter = LikeAdapter()

    var page = 1
    override fun layoutId(): Int {
        return R.layout.act_favoriate
    }


    override fun initView() {
        fitScreen()
        setTitle("我的收藏")
        var  title = getToolbar().findViewById<TextView>(R.id.tv_right_title)
        setRightTitle(getText(R.string.edit).toString()) {

            // The mode is read back from the label text: while it shows the edit string, a tap
            // enters edit mode and switches the label to the cancel text, and any other text
            // leaves edit mode and clears selections.
            if (title.text ==getText(R.string.edit).toString()) {
                mAdapter.setInEditMode(true)
                title.text = "取消"
                setVisible(controllLayout,true)
            } else {
                mAdapter.setInEditMode(false)
                mAdapter.unSelectAll()
                title.text = getText(R.string.edit).toString()
                setVisible(controllLayout,false)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initData() {


        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.addItemDecoration(
            RVDividerHeightMargin(this, 0, 1, true)
        )  //RecyclerView设置分割线


        mAdapter.addFooterView(footerView)

        var emptyView = View.inflate(this, R.layout.layout_empty_view, null)

        emptyView.findViewById<TextView>(R.id.c1).text = getText(R.string.nolike)
        emptyView.findViewById<TextView>(R.id.c2).text = getText(R.string.nolikeHint)
        mAdapter.setEmptyView(emptyView)

        refresh(page)
        refreshLayout.setOnRefreshListener {
            page = 1
            refresh(page)
        }

        refreshLayout.setOnLoadMoreListener {
            refresh(++page)
        }

        click(del){
            applyDelete()

        }
        click(delete_all){
            // Confirming clears the like on every item of the full DAO like list, not just the
            // loaded pages, then reloads page 1; the cancel callback does nothing.
            DialogUtils.showSimpleDialog(this, getText(R.string.reallyDeleteLikes), {
                val likes = VideoHistoryDao.getUserLikeList()
                for(item in likes){
                    VideoHistoryDao.modifyZanStatusByVid(item.id)
                }
                refresh(1)
            }, {})
        }
    }

    override fun start() {
    }

    fun updateDeleteStatus(){

        // The button is enabled only when at least one item is selected, and its label shows the
        // count, e.g. 3 selected gives "删除(3)".
        del.isEnabled = mAdapter.getSelectCount()>0
        del.text = "删除(${mAdapter.getSelectCount()})"

    }

    fun applyDelete(){
        var likes = mAdapter.getSelectLists()
        for(item in likes){
            VideoHistoryDao.modifyZanStatusByVid(item.id)
        }
        // refresh(1) swaps in a new adapter, so the calls below act on that new adapter.
        refresh(1)
        mAdapter.unSelectAll()
        updateDeleteStatus()
        mAdapter.notifyDataSetChanged()
    }
    fun deleteImp(ids: String){
        showLoadingDialog(true)
        ApiManager.deleteLikeVideo(ids){code, msg, response ->
            if(code==201){
                Toast.makeText(this,msg, Toast.LENGTH_SHORT).show()
                refresh(1)
                mAdapter.unSelectAll()
                updateDeleteStatus()
                mAdapter.notifyDataSetChanged()
            }
            dissmissLoading()

        }
    }

    fun refresh(page: Int) {

        var likes = VideoHistoryDao.getUserLikeList(page)
        if (page == 1) {
            // Callers pass 1 directly, so the counter is reset here for later load-more calls.
            this.page = 1
            // The footer is detached from the old adapter before the same view is added to the new
            // one.
            mAdapter.removeAllFooterView()
            mAdapter = LikeAdapter()
            mAdapter.addFooterView(footerView)
            recyclerView.adapter = mAdapter
            mAdapter.setNewData(likes)
            var emptyView = View.inflate(this, R.layout.layout_empty_view, null)

            emptyView.findViewById<TextView>(R.id.c1).text = getText(R.string.nolike)
            emptyView.findViewById<TextView>(R.id.c2).text = getText(R.string.nolikeHint)
            mAdapter.setEmptyView(emptyView)

            mAdapter.setOnItemClickListener { adapter, view, position ->
                if (mAdapter.isInEditMode()) {
                    // In edit mode a tap toggles that item's selection; otherwise it opens
                    // playback with the video id.
                    mAdapter.getItem(position).setSelect(!mAdapter.getItem(position).isSelect())
                    updateDeleteStatus()
                    mAdapter.notifyDataSetChanged()
                } else {
                    startActivity<VideoPlayActivity>(
                       "id" to mAdapter.getItem(position).id
                    )


                }
            }
        } else {
            mAdapter.addData(likes)
        }
        // Both indicators are closed, because refresh may come from either gesture or from a
        // direct call.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

}
