/*
 * At startup, registers an activity lifecycle tracker and subscribes to EventBus. On each
 * foreground event, it shows WelcomeActivity as a hot boot over the current page. Utils setup
 * waits for the separate init call.
 */
package com.velvibex.smvideo.app

import android.app.Application
import app.lifecycle.AppLifecycleTracker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.velvibex.smvideo.http.event.AppForegroundEvent
import com.velvibex.smvideo.ui.activity.WelcomeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(AppLifecycleTracker())
        // onAppForeground only receives AppForegroundEvent after this registration.
        EventBus.getDefault().register(this)
    }

    /**
     * 从后台回到前台：以热启动重新显示伪装页，解锁后回到原来的页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppForeground(event: AppForegroundEvent) {
        // Only AppActivity pages qualify; any other top activity means the event is ignored.
        val activity = ActivityUtils.getTopActivity() as? AppActivity ?: return
        // 伪装页已在最上面（如创建较慢的冷启动）时不再叠加一个
        if (activity is WelcomeActivity) return
        WelcomeActivity.start(activity, isHotBoot = true)
    }

    companion object {
        /**
         * 同意用户协议后初始化
         */
        fun init(application: Application) {
            Utils.init(application)
        }
    }
}
