/*
 * Shows the URL from the url extra in a WebView. Link navigation stays inside the view, and back
 * steps through its history before closing the page.
 */
package com.velvibex.smvideo.ui.activity

import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity

/**
 * 网页浏览：协议与隐私页
 */
class BrowserActivity : AppActivity() {

    companion object {
        const val EXTRA_URL = "url"

        fun start(activity: AppActivity, url: String) {
            activity.startActivity(Intent(activity, BrowserActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }

    /**
     * Lazy, so the lookup runs after setContentView in initActivity.
     */
    private val webView: WebView by lazy { findViewById(R.id.wv_browser) }

    override fun getLayoutId(): Int = R.layout.browser_activity

    override fun initView() {
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // With no url extra, nothing loads and the page stays blank.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
