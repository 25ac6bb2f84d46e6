package com.hjq.ad.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 广告模块的协程作用域，默认在主线程
 */
object AdScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)
