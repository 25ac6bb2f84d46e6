package com.hjq.ad

import androidx.appcompat.app.AppCompatActivity

/**
 * 可展示广告的 Activity，所有广告调用都以它为宿主
 */
abstract class AdActivity : AppCompatActivity()
