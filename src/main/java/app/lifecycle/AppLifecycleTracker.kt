/*
 * Tracks whether the app is in the foreground by counting started activities, and posts an
 * EventBus event on each switch. onActivityStarted raises activityCount and onActivityStopped
 * lowers it. A stop caused by a configuration change lowers recreateCount instead, and the new
 * instance's start raises it back without counting, so a rotation does not look like leaving and
 * returning. When the count reaches zero, the time is stored and a background event is posted. The
 * next start at zero measures the elapsed time and posts a foreground event unless the splash
 * screen is involved.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils

import com.velvibex.smvideo.http.event.AppBackgroundEvent
import com.velvibex.smvideo.http.event.AppForegroundEvent
import com.velvibex.smvideo.manager.ActivityManager
import com.velvibex.smvideo.ui.activity.SplashActivity

import org.greenrobot.eventbus.EventBus

/**
 *    desc   : Activity 生命周期管理
 */
class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /** 是否处于后台状态 */
    private var isAppInBackground = true

    /** Activity 数量 */
    private var activityCount = 0
    /** 重建数量 */
    private var recreateCount = 0
    /** 上一个 Activity 数量改变的时间 */
    private var lastChangeTimestamp = 0L

    /** 根据当前 Activity 及栈顶 Activity 判断是否为闪屏页 */
    private fun isLaunchActivity(activity: Activity) =
        activity is SplashActivity || ActivityUtils.getTopActivity() is SplashActivity

    /**
     * On a cold launch the count is 0, so the elapsed time measured at start is the gap between
     * creation and start.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityManager.getInstance().addActivity(activity)
        //只有从后台进入于前台需要判断耗时
        if (activityCount == 0) {
            // 记录 Activity 数量改变的时间
            lastChangeTimestamp = System.currentTimeMillis()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Example: stopped at t=1000 and started at t=5000 gives millis=4000, which is over 10, so
        // AppForegroundEvent(4000) is posted unless a splash activity is involved.
        if (activityCount == 0) {
            // 计算从后台回到前台所经过的时间
            val millis = System.currentTimeMillis() - lastChangeTimestamp

            // 如果耗时大于 10 毫秒，并且不是闪屏页，就发布事件
            if (millis > 10 && !isLaunchActivity(activity)) {
                // 发布事件通知 App 从后台切到前台
                EventBus.getDefault().post(AppForegroundEvent(millis))
            }
            // 标记当前是否处于后台状态
            isAppInBackground = false
        }

        // Rotating with one activity: the stop sets recreateCount to -1 and leaves activityCount
        // at 1. The new instance's start brings recreateCount back to 0, and no foreground event
        // fires because the count never hit 0.
        if (recreateCount < 0) {
            // 抵消因配置变更而减少的计数，直到回到 0
            recreateCount++
        } else {
            // 如果存活的 Activity 数量增加了，就累加到全局的计数器中
            activityCount += 1
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) {
            // 如果当前 Activity 是因为配置变更而重新创建的，就进行标记
            recreateCount -= 1
        } else {
            // 如果存活的 Activity 数量减少了，就从全局的计数器中扣除
            activityCount -= 1
        }

        // 如果没有存活的 Activity 了，就发布事件通知 App 从前台切到后台
        if (activityCount == 0) {
            // The next start at zero subtracts this value to get the time spent in the background.
            lastChangeTimestamp = System.currentTimeMillis()
            // 如果没有任何一个存活的 Activity，那么就说明 App 切换到后台了
            EventBus.getDefault().post(AppBackgroundEvent())
            // 标记当前是否处于后台状态
            isAppInBackground = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Removes the entry that onActivityCreated added to ActivityManager.
        ActivityManager.getInstance().removeActivity(activity)
    }
}
