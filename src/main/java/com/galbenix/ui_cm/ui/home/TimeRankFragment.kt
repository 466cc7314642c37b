/*
 * Shows a video ranking list for the keyword, with ad entries mixed in. initView wires the list
 * and triggers autoRefresh, whose refresh listener calls getData. getData fetches a RankModule
 * through CoroutineManager.onNet and passes it to convertData. convertData builds one flat
 * DataItem list, then replaces the adapter data and ends the refresh inside
 * CoroutineManager.onMain. Tapping a row opens VideoPlayActivity with that row's id.
 */
package com.galbenix.ui_cm.ui.home

import androidx.recyclerview.widget.LinearLayoutManager
import com.hazz.kotlinmvp.base.CommonBaseFragment
import com.galbenix.ui_cm.R
import com.galbenix.ui_cm.core.CoroutineManager
import com.galbenix.ui_cm.core.api.module.RankModule
import com.galbenix.ui_cm.core.api.okhttp.CoroutineApi
import com.galbenix.ui_cm.core.data.ADSDao
import com.galbenix.ui_cm.ui.discover.RankAdapter
import com.galbenix.ui_cm.ui.user.bean.AdinfoList.RescontItem
import com.galbenix.ui_cm.ui.utils.RandomUtils
import com.galbenix.ui_cm.video.VideoPlayActivity
import com.galbenix.ui_cm.video.bean.VideoDiscvoer.Rescont.DataItem
import kotlinx.android.synthetic.main.fragment_time_rank.*
import org.jetbrains.anko.startActivity

class TimeRankFragment : CommonBaseFragment() {

    val mAdapter: RankAdapter by lazy { RankAdapter(arrayListOf()) }

    /**
     * Passed unchanged to getHomeRankList on every refresh.
     */
    var keyword = "day"


    override fun getLayoutId(): Int {
        return R.layout.fragment_time_rank
    }

    override fun initView() {
        recyclerView_rank.layoutManager = LinearLayoutManager(activity)
        recyclerView_rank.adapter = mAdapter

        refreshLayout_rank.setOnRefreshListener {
            getData()
        }

        // Only pull-to-refresh is used; the whole ranking arrives in one request, so there is no
        // paging.
        refreshLayout_rank.setEnableLoadMore(false)
        // Starts the first load, since initData does not fetch anything.
        refreshLayout_rank.autoRefresh()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var item = mAdapter.getItem(position)
            activity?.startActivity<VideoPlayActivity>("id" to item.id)
        }
    }

    override fun initData() {
    }

    private fun getData() {
        CoroutineManager.onNet {
            convertData(CoroutineApi.getHomeRankList(keyword))
        }
    }

    /**
     * Ads come from placement 6. They are drawn at random without repeats until the pool empties,
     * and then the pool is refilled.
     */
    private fun convertData(data: RankModule) {
        var adList = ADSDao.getAdByPlaceId(6)
        var tempDataList = arrayListOf<DataItem>()
        var adPool = arrayListOf<RescontItem>()
        if (adList != null) {
            adPool.addAll(adList.rescont)
        }
        data.rescont?.data?.forEachIndexed { i, it ->
            if (i % 5 == 0) {
                //添加广告位
                if (adPool.isNotEmpty()) {
                    var adIndex = RandomUtils.getRandomNumber(adPool.size)
                    var adInfo = adPool.get(adIndex)


                    var adData = DataItem()
                    adData.title = adInfo.name
                    adData.ad = 1
                    adData.imgpath = adInfo.imgpath
                    adData.url = adInfo.url
                    tempDataList.add(adData)


                    adPool.removeAt(adIndex)
                    // Refilling after the last ad is used keeps ads appearing when there are more
                    // slots than ads.
                    if (adPool.size == 0) {
                        if (adList != null) {
                            adPool.addAll(adList.rescont)
                        }
                    }
                }
            }
            //添加普通位
            var rankData = DataItem()
            rankData.id = it.id
            rankData.title = it.title
            rankData.coverpath = it.coverbase64.url
            rankData.playtimes = it.playtimes
            rankData.ad = 0
            rankData.pageviews = it.pageviews
            rankData.createdAt = it.updated_at
            // Rank number shown in the row. It counts only ranked items, so the first video gets
            // "1" even when an ad comes before it.
            rankData.zan = "${i + 1}"
            tempDataList.add(rankData)
        }
        CoroutineManager.onMain {
            mAdapter.setNewData(tempDataList)
            // The null-safe call skips finishing the refresh when the view is no longer there.
            refreshLayout_rank?.let {
                it.finishRefresh()
                it.finishLoadMore()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
