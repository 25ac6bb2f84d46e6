package ad.common.listener

/**
 * App 回到前台回调
 */
interface AppLifecycleCallback {
    fun onForeground()
}
