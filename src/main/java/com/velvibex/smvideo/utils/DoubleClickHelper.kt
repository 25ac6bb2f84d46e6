/*
 * Uses one shared timestamp: a press within the window after the previous press returns true and
 * resets, so a third press starts over.
 */
package com.velvibex.smvideo.utils

import android.os.SystemClock

/**
 * 双击判断：在间隔时间内第二次按下时返回 true
 */
object DoubleClickHelper {
    private var lastClickTime = -1L

    fun isOnDoubleClick(time: Long = 1500): Boolean {
        val now = SystemClock.uptimeMillis()
        val isDouble = lastClickTime >= 0 && now - lastClickTime < time
        lastClickTime = if (isDouble) -1L else now
        return isDouble
    }
}
