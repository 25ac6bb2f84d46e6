/*
 * Switches the launcher icon by enabling the alias whose index matches the icon in ICONS and
 * disabling every other alias.
 */
package com.velvibex.smvideo.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.velvibex.smvideo.R

/**
 * 切换桌面图标：清单中每个图标一个启动入口别名，同一时间只启用一个，icon1 为默认
 */
class IconChanger(private val context: Context) {

    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun changeIcon(iconResId: Int) {
        val selected = ICONS.indexOf(iconResId)
        // indexOf gives -1 for an id not in ICONS, which leaves every alias as it was.
        if (selected < 0) return
        val packageManager = context.packageManager
        // All nine aliases are set on every call, and DONT_KILL_APP keeps the app process running
        // while the launcher updates.
        ICONS.indices.forEach { index ->
            packageManager.setComponentEnabledSetting(
                aliasOf(context, index),
                if (index == selected) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    fun restoreDefaultIcon() {
        changeIcon(ICONS[0])
    }

    companion object {
        /**
         * The list position is the alias number minus one: icon1 at index 0 pairs with IconAlias1,
         * which the manifest must declare.
         */
        private val ICONS = listOf(
            R.drawable.icon1, R.drawable.icon2, R.drawable.icon3,
            R.drawable.icon4, R.drawable.icon5, R.drawable.icon6,
            R.drawable.icon7, R.drawable.icon8, R.drawable.icon9
        )

        /**
         * 第 index 个图标的启动入口别名
         */
        fun aliasOf(context: Context, index: Int) = ComponentName(context, "com.velvibex.smvideo.IconAlias${index + 1}")
    }
}
