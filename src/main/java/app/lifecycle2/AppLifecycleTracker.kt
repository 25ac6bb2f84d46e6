/*
 * Tracks whether the app is in the foreground by counting started activities, and tells a shared
 * static callback when the app comes back from the background. A start raises activityCount and a
 * stop lowers it. The exception is a stop caused by a configuration change, which lowers
 * recreateCount instead, so the recreated instance's start repays that debt rather than counting
 * twice. Created and destroyed activities are also added to and removed from ActivityManager. The
 * callback lives in the companion, so setCallback applies to every instance and must be called
 * before a return to the foreground for that return to be reported.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ad.common.listener.AppLifecycleCallback
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.ad.ISplashActivity
import com.velvibex.smvideo.manager.ActivityManager

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private var frontToBackTime: Long = 0
    private var activityCount = 0 // 当前已启动（未停止）的Activity个数
    private var recreateCount = 0// 屏幕横竖屏切换次数统计，避免其导致的Activity Start/Stop引起误判！

    private var appInBackground = true

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityManager.getInstance().addActivity(activity)
        if (activityCount == 0) {//进入第一个Activity时，标记时间，用于判定刚启动第一个Activity时不触发事件
            frontToBackTime = System.currentTimeMillis()
        }
    }

    private fun isSplashActivity(activity: Activity): Boolean {
        return activity is ISplashActivity || ActivityUtils.getTopActivity() is ISplashActivity
    }

    override fun onActivityStarted(activity: Activity) {
        //没有已启动的Activity时，表示进入前台
        if (activityCount == 0) {
            //从后台返回到前台，排除刚启动第一个Activity和启动页的情况
            if (System.currentTimeMillis() - frontToBackTime>10 && !isSplashActivity(activity)) {
                callback?.onForeground()
            }
            appInBackground = false
        }
        // On rotation, for example, the stop sets recreateCount to -1 while activityCount stays 1.
        // The new instance's start then brings recreateCount back to 0, so activityCount never
        // touches 0 and no background or foreground event fires.
        if (recreateCount < 0) {
            recreateCount++
        } else {
            activityCount++
        }
    }


    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) {//横竖屏切换（Activity实际新建+销毁）
            recreateCount--
        } else {
            activityCount--
        }
        // The time stamped here, when the last real stop brings the count to zero, is what the
        // next start compares against.
        if (activityCount == 0) {
            frontToBackTime = System.currentTimeMillis()
            appInBackground = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        ActivityManager.getInstance().removeActivity(activity)
    }

    companion object {
        private var callback: AppLifecycleCallback? = null
        fun setCallback(callback: AppLifecycleCallback) {
            AppLifecycleTracker.callback = callback
        }
    }
}
