package com.velvibex.smvideo.http.event

/**
 * App 从后台回到前台，millis 为在后台停留的时间
 */
class AppForegroundEvent(val millis: Long)

/**
 * App 切到后台
 */
class AppBackgroundEvent
