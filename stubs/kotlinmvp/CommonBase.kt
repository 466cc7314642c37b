// Stand-in for the kotlinmvp library (not served): its base screens, with only what the app calls.
package com.hazz.kotlinmvp.base

import android.app.*
import android.os.Bundle
import android.view.*
import android.widget.TextView
import androidx.fragment.app.Fragment

abstract class CommonBaseFragment : Fragment() {
    private var loading: Dialog? = null
    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        initView()
        initData()
    }

    fun showLoadingDialog(cancelable: Boolean) {
        loading = ProgressDialog.show(activity, "", "", true, cancelable)
    }

    fun dissmissLoading() = loading?.dismiss()
}

abstract class CommonBaseActivity : Activity() {
    private var loading: Dialog? = null
    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun start()

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(layoutId())
        initView()
        initData()
        start()
    }

    fun fitScreen() = window.decorView.setFitsSystemWindows(true)

    fun getToolbar(): View = findViewById(resources.getIdentifier("toolbar", "id", packageName))

    fun setRightTitle(text: String, onClick: () -> Unit) = (getToolbar() as ViewGroup).getChildAt(0).run {
        (this as TextView).text = text
        setOnClickListener { onClick() }
    }

    fun showLoadingDialog(cancelable: Boolean) {
        loading = ProgressDialog.show(this, "", "", true, cancelable)
    }

    fun dissmissLoading() = loading?.dismiss()
}
