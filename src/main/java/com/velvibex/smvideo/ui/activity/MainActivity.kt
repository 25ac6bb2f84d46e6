/*
 * Hosts four tabs whose fragments are created on first use and then shown or hidden rather than
 * replaced. Each tab button id in tabIds maps by its index to a fragment tagged "tab" plus that
 * index, so findFragmentByTag finds it again on later switches. initData opens tab 0, and each
 * click on a different tab switches to it and then calls AdManager.showTabInter.
 */
package com.velvibex.smvideo.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.hjq.ad.AdManager
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.ui.fragment.IconFragment
import com.velvibex.smvideo.ui.fragment.MineFragment
import com.velvibex.smvideo.ui.fragment.PlayerFragment
import com.velvibex.smvideo.ui.fragment.UnlockPasswordFragment

/**
 * 首页：首页预览、解锁密码、应用图标、我的
 */
class MainActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    private val tabIds = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_password, R.id.tv_tab_icon, R.id.tv_tab_mine)

    /**
     * -1 means no tab is shown yet, so the first switchFragment(0) is never treated as a repeat.
     */
    private var currentIndex = -1

    override fun getLayoutId(): Int = R.layout.main_activity

    override fun initView() {
        setOnClickListener(*tabIds)
    }

    override fun initData() {
        AdManager.mainActivity(this)
        switchFragment(0)
    }

    override fun onClick(view: View) {
        val index = tabIds.indexOf(view.id)
        if (index < 0 || index == currentIndex) return
        switchFragment(index)
        AdManager.showTabInter(this, null)
    }

    /**
     * 显示第 index 个页面，其余隐藏
     */
    fun switchFragment(index: Int) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        tabIds.forEachIndexed { i, tabId ->
            findViewById<View>(tabId).isSelected = i == index
            // Example: switching to 2 for the first time adds a new IconFragment tagged tab2 and
            // hides tab0; tabs never opened have no fragment and are left alone.
            val fragment = manager.findFragmentByTag("tab$i")
            when {
                i == index && fragment == null -> transaction.add(R.id.fl_main, createFragment(i), "tab$i")
                i == index -> transaction.show(fragment!!)
                fragment != null -> transaction.hide(fragment)
            }
        }
        // commitNow applies the transaction at once, so the next switch already finds the fragment
        // just added under its tag.
        transaction.commitNow()
        currentIndex = index
    }

    private fun createFragment(index: Int): Fragment = when (index) {
        0 -> PlayerFragment()
        1 -> UnlockPasswordFragment()
        2 -> IconFragment.newInstance()
        else -> MineFragment.newInstance()
    }
}
