/*
 * Base fragment that tracks its host as attachActivity between onAttach and onDetach, inflates
 * getLayoutId and calls initView and then initData once the view exists. It pushes its status bar
 * flags to the host on resume and whenever it becomes visible, so each shown fragment applies its
 * own settings.
 */
package com.velvibex.smvideo.app

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Fragment 基类：布局、初始化模板、点击与状态栏
 */
abstract class TitleBarFragment<A : AppActivity> : Fragment(), View.OnClickListener {

    var attachActivity: A? = null
        private set

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unchecked cast: the host activity must really be of type A.
        attachActivity = requireActivity() as A
    }

    override fun onDetach() {
        // Cleared so that later status bar calls through ?. do nothing.
        attachActivity = null
        super.onDetach()
    }

    /**
     * attachToRoot is false because the fragment manager adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    /**
     * Returns null before onCreateView and after the view is destroyed.
     */
    fun <V : View> findViewById(@IdRes id: Int): V? = view?.findViewById(id)

    fun setOnClickListener(@IdRes vararg ids: Int) {
        ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    override fun onClick(view: View) {}

    open fun isStatusBarEnabled(): Boolean = false

    open fun isStatusBarDarkFont(): Boolean = false

    override fun onResume() {
        super.onResume()
        // Hidden fragments skip this, so only the visible one sets the host's status bar.
        if (!isHidden) attachActivity?.setStatusBar(isStatusBarEnabled(), isStatusBarDarkFont())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) attachActivity?.setStatusBar(isStatusBarEnabled(), isStatusBarDarkFont())
    }
}
