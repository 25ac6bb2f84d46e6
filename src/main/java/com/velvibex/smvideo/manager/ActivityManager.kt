/*
 * Singleton list of activities that callers add and remove; finishAllActivities finishes each
 * tracked activity that is not already finishing.
 */
package com.velvibex.smvideo.manager

import android.app.Activity

/**
 * Activity 栈管理
 */
class ActivityManager private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivities() {
        // Iterates over a copy, so removeActivity calls made during finishing cannot break the
        // loop.
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
    }

    companion object {
        private val instance = ActivityManager()

        fun getInstance(): ActivityManager = instance
    }
}
