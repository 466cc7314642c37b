/*
 * A fragment for the user home screen: it shows the stored user name, a random ad from the "USER"
 * place, a scrolling notice line and a nine-item menu grid. initView wires the user-center tap and
 * the ad, and initData builds the menu and loads notices. onResume and onHiddenChanged refresh the
 * name, calling getUserInfo when UserManager has no name or the name no longer matches the label.
 * Network callbacks write straight into the layout views, and update checks fetch on the IO side,
 * then show dialogs on the main side.
 */
package com.galbenix.ui_cm.ui.user

import android.app.Activity
import android.view.View
import com.hazz.kotlinmvp.base.CommonBaseFragment
import com.kotlin.basiclib.base.getApplication
import com.kotlin.basiclib.click
import com.kotlin.basiclib.isEmpty
import com.kotlin.basiclib.isNotEmpty
import com.kotlin.basiclib.user.UserManager
import com.kotlin.basiclib.utils.FileUtils
import com.galbenix.ui_cm.R
import com.galbenix.ui_cm.core.CoroutineManager
import com.galbenix.ui_cm.core.DialogUtils
import com.galbenix.ui_cm.core.api.ApiManager
import com.galbenix.ui_cm.core.api.okhttp.CoroutineApi
import com.galbenix.ui_cm.core.data.ADSDao
import com.galbenix.ui_cm.core.data.AdPlacesDao
import com.galbenix.ui_cm.core.download.DownloadManager
import com.galbenix.ui_cm.core.load690p180Image
import com.galbenix.ui_cm.ui.SetPatternScreenActivity
import com.galbenix.ui_cm.ui.home.HistoryActivity
import com.galbenix.ui_cm.ui.user.adapter.GridviewUserMenuAdapter
import com.galbenix.ui_cm.ui.user.bean.UserMenuBean
import com.galbenix.ui_cm.ui.utils.RandomUtils
import kotlinx.android.synthetic.main.fragment_new_home.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class NewUserHomeFragment : CommonBaseFragment() {
    /**
     * Entries are only ever appended, by initMenuList. Their order must match the positions
     * handled in initMenu's click listener.
     */
    private val menuList = ArrayList<UserMenuBean>()

    override fun getLayoutId(): Int = R.layout.fragment_new_home

    override fun initView() {
        // A logged-in user opens settings. Otherwise the user info is fetched only when no name is
        // stored, so a logged-out user who already has a name gets no response to the tap.
        tv_user_center.click {
            val isLogin = UserManager.isLogin()
            if (isLogin) {
                activity?.startActivity<SettingActivity>()
            } else {
                val username = UserManager.getName()
                if (username.isNullOrEmpty()) {
                    getUserInfo()
                }
            }
        }

        showUserAd()
    }

    fun showUserAd(){
        // The ad list is looked up by the id of the "USER" place. The method returns early,
        // leaving the banner unset, when the list or its content is null or empty.
        val adPlace = AdPlacesDao.getAdPlaceByName("USER")
        val adList = ADSDao.getAdByPlaceId(adPlace.id)
        if (adList?.rescont.isNullOrEmpty()) return
        // The index comes from RandomUtils given the list size and must fall in 0 until size for
        // this lookup.
        val adObj = adList!!.rescont[RandomUtils.getRandomNumber(adList.rescont.size)]
        load690p180Image(ad_user, adObj.imgpath)
        // Any exception from reporting the click or opening the URL is discarded.
        ad_user.setOnClickListener {
            try {
                ApiManager.adClick(adObj.id.toString())
                context?.browse(adObj.url)
            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When a name is stored it is shown straight away; otherwise it is fetched first and set
        // in getUserInfo's callback.
        val username = UserManager.getName()
        if (username.isNullOrEmpty()) {
            getUserInfo()
        } else {
            tv_user_name.text = UserManager.getName()
        }
    }

    override fun initData() {
        initMenu()
        getMarqueeNotice()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val username = UserManager.getName()
        val globalUser = UserManager.getGlobalUser()
        val oldname = globalUser?.name
        if (username.isNullOrEmpty()) {
            getUserInfo()
        } else {
            // A refetch happens only when the global user's name differs from the text currently
            // shown.
            if (!oldname!!.equals(tv_user_name.text)) {
                getUserInfo()
            }
        }
        // Notices are reloaded only while the line is still empty, so a loaded notice is not
        // fetched again on every show.
        if (tv_user_notice != null) {
            if (tv_user_notice.text.isEmpty()) {
                getMarqueeNotice()
            }
        }
    }

    private fun initMenu() {
        initMenuList()
        // Positions map to the menuList order: 0 history, 1 downloads, 2 favourites, 3 lock
        // screen, 4 feedback, 5 notices, 6 about, 7 update check, 8 clear cache.
        gridview_menu.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> {//历史记录
                    activity?.startActivity<HistoryActivity>()
                }
                1 -> {//我的下载
                    activity?.startActivity<DownloadActivity>()
                }
                2 -> {//我的收藏
                    activity?.startActivity<FavoriateActivity>()
                }
                3 -> {//锁屏设置
                    activity?.startActivity<SetPatternScreenActivity>()
                }
                4 -> {//意见反馈
                    activity?.startActivity<FeedbackActivity>()
                }
                5 -> {//通知公告
                    activity?.startActivity<NoticeActivity>()
                }
                6 -> {//关于我
                    activity?.startActivity<ContactActivity>()
                }
                7 -> {//检查更新
                    checkForUpdate(activity!!,getString(R.string.isNewestV))
                }
                8 -> {//清除缓存
                    clearCache(gridview_menu)
                }
                else -> {
                }
            }
        }
    }

    private fun getMarqueeNotice() {
        tv_user_notice.click {
            activity?.startActivity<NoticeActivity>()
        }

        // The callback may arrive after the view is gone, so it returns when tv_user_notice is
        // null.
        ApiManager.getSysNoticeList(1) { code, msg, response ->
            dissmissLoading()
            if (tv_user_notice == null) return@getSysNoticeList
            if (code == 200 && response != null) {
                val noticeStr = StringBuffer()
                if (response.rescont.data!!.size == 0) {
                    tv_user_notice.text = ""
                } else {
                    // Titles are numbered from 1, and each is followed by eight spaces. For
                    // example, titles "A" and "B" give "1. A        2. B        ".
                    response.rescont.data.forEachIndexed { index, dataItem ->
                        noticeStr.append("${index + 1}. ${dataItem.title}" + "        ")
                    }
                    tv_user_notice.text =
                        noticeStr.toString()
                }

            } else {
                tv_user_notice.text = ""
            }
        }
    }

    private fun getUserInfo() {
        // On success, the returned user is saved and its name is shown.
        ApiManager.loginByUuid { code, msg, resData ->
            if (code == 200 && resData != null) {
                val rescontBean = resData.rescont
                // If the server sends an empty token while one is stored locally, the stored token
                // is kept so saving does not lose it.
                if (UserManager.getToken().isNotEmpty() && rescontBean?.token.isEmpty()) {
                    rescontBean!!.token = UserManager.getToken()
                }
                UserManager.saveUserInfo(rescontBean)
                tv_user_name.text = UserManager.getName()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun checkForUpdate(act: Activity, tips: String? = null) {
        // The network call runs on IO, and the dialogs are shown on main because they touch the
        // activity.
        CoroutineManager.onIO {
            val response = CoroutineApi.checkServerUpdate()
            CoroutineManager.onMain {
                response.rescont?.let { content ->
                    content.run {
                        // A newer server version opens the update dialog with its url, version,
                        // notice and force flag. When it is not newer, the message with the
                        // installed versionName appears only if tips is non-null, so tips serves
                        // as a flag and its text is not shown.
                        if (isNewerVersion(version)) {
                            DialogUtils.showUpdateDialog(
                                act,
                                url, version, notice, force
                            )
                        } else if (tips != null) {
                            DialogUtils.showUserTipsDialog(
                                act,
                                "",
                                "已安装最新版本:${
                                    getApplication().packageManager.getPackageInfo(
                                        getApplication().packageName,
                                        0
                                    ).versionName
                                }"
                            )
                        }
                    }
                }
            }
        }
    }

    private fun clearCache(v: View) {
        // Both caches are cleared on a plain background thread. postDelayed queues the dismiss and
        // toast on the view's UI thread 1500 ms later.
        showLoadingDialog(false)
        thread {
            FileUtils.cleanAppCache(activity)
            FileUtils.clearWebViewCache(activity)
            v.postDelayed({
                dissmissLoading()
                DownloadManager.toast("")
            }, 1500)
        }
    }

    private fun initMenuList() {
        menuList.add(UserMenuBean(R.mipmap.ic_user_hisotry, ""))
        menuList.add(UserMenuBean(R.mipmap.ic_user_download, ""))
        menuList.add(UserMenuBean(R.mipmap.ic_user_like, ""))
        menuList.add(UserMenuBean(R.mipmap.ic_user_lock, ""))
        menuList.add(UserMenuBean(R.mipmap.ic_user_feed, ""))
        menuList.add(UserMenuBean(R.mipmap.ic_user_menunotice, ""))
        menuList.add(UserMenuBean(R.mipmap.ic_user_aboutme, ""))
        menuList.add(UserMenuBean(R.mipmap.ic_user_checkupdate, ""))
        menuList.add(UserMenuBean(R.mipmap.ic_user_clearcache, ""))
        val menuAdapter = GridviewUserMenuAdapter(activity, menuList)
        gridview_menu.adapter=menuAdapter
    }

    // Compares "major.minor.patch" of n against the installed version; true if n is newer
    fun isNewerVersion(n: String): Boolean {
        val packageManager = getApplication().packageManager
        val packageName = getApplication().packageName
        val info = packageManager.getPackageInfo(packageName, 0)
        val name = info.versionName
        // Each part is parsed with toInt, which throws on a non-numeric part, and the checks below
        // read indexes 0 to 2, so both strings need at least three parts.
        val nn = n.split('.').map { it.toInt() }
        val cc = name.split('.').map { it.toInt() }
        // The checks go from major to patch and stop at the first larger part. For example, n
        // "1.3.0" against installed "1.2.9" gives equal majors and then 3 > 2, so true. Equal
        // versions fall through to false.
        if (nn[0] > cc[0]) return true
        else if (nn[0] == cc[0]) {
            if (nn[1] > cc[1]) return true
            else if (nn[1] == cc[1]) {
                if (nn[2] > cc[2]) return true
            }
        }
        return false
    }

}
