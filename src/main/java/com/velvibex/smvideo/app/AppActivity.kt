/*
 * Base activity whose onCreate runs a fixed template: the layout from getLayoutId, the status bar
 * from the two open flags, then initView and initData. Subclasses register view IDs through
 * setOnClickListener to route clicks to onClick. Tasks passed to postDelayed share one main-thread
 * handler, which onDestroy clears.
 */
package com.velvibex.smvideo.app

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.view.WindowInsetsControllerCompat
import com.hjq.ad.AdActivity

/**
 * Activity 基类：布局、初始化模板、吐司、点击与状态栏
 */
abstract class AppActivity : AdActivity(), View.OnClickListener {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the window exists for the status bar calls.
        initActivity()
    }

    protected open fun initActivity() {
        // The content view is set first so that initView can find views.
        setContentView(getLayoutId())
        setStatusBar(isStatusBarEnabled(), isStatusBarDarkFont())
        initView()
        initData()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    /**
     * 是否使用沉浸式状态栏
     */
    open fun isStatusBarEnabled(): Boolean = false

    /**
     * 状态栏是否使用深色字体
     */
    open fun isStatusBarDarkFont(): Boolean = false

    /**
     * 沉浸式时状态栏透明，否则为黑色；深色字体用于浅色页面
     */
    fun setStatusBar(immersive: Boolean, darkFont: Boolean) {
        window.statusBarColor = if (immersive) Color.TRANSPARENT else Color.BLACK
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = darkFont
    }

    fun toast(text: CharSequence?) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun toast(@StringRes id: Int) {
        toast(getString(id))
    }

    fun toast(any: Any?) {
        toast(any.toString())
    }

    fun setOnClickListener(@IdRes vararg ids: Int) {
        // IDs missing from the layout are skipped instead of throwing.
        ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    /**
     * Empty default; subclasses override it to handle the IDs they registered.
     */
    override fun onClick(view: View) {}

    fun postDelayed(action: Runnable, delayMillis: Long): Boolean = handler.postDelayed(action, delayMillis)

    override fun onDestroy() {
        // Drops pending postDelayed tasks so that none runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
