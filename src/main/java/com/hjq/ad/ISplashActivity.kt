package com.hjq.ad

/**
 * 闪屏页标记，回到前台时不把闪屏页当作普通页面
 */
interface ISplashActivity
