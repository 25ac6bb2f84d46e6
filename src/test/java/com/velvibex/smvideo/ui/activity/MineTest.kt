/*
 * Robolectric tests for the mine tab of MainActivity and the feedback and settings pages it opens.
 * mineTab boots TestHost, builds MainActivity and clicks the mine tab. open clicks a row and
 * returns the intent the shadow application recorded, which a test either checks or passes to
 * Robolectric.buildActivity to drive the next page.
 */
package com.velvibex.smvideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import ad.common.AdConfig
import com.hjq.ad.AdManager
import com.velvibex.smvideo.R
import com.velvibex.smvideo.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private fun mineTab(): MainActivity {
    TestHost.boot()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.tv_tab_mine).performClick()
    return main
}

/**
 * nextStartedActivity takes the oldest recorded start, so each open must follow a click that
 * started exactly one activity. If none started, the non-null return type makes this throw.
 */
private fun open(activity: Activity, row: Int): Intent {
    activity.findViewById<View>(row).performClick()
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @Test
    fun theMineTabShowsVersionAndUserAndOpensItsRows() {
        val main = mineTab()
        val app = RuntimeEnvironment.getApplication()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        // The version label is the package versionName with a V in front, so 1.0 shows as V1.0.
        assertEquals("V$version", main.findViewById<TextView>(R.id.tv_app_version).text.toString())
        assertEquals(AdManager.getUserId(), main.findViewById<TextView>(R.id.tv_userid).text.toString())
        // The id shown must be the ad manager's own and six characters long.
        assertEquals(6, AdManager.getUserId().length)

        // component!! fails unless the row started an explicit activity; the privacy and agreement
        // rows are checked only by their BrowserActivity URL extra.
        assertEquals(FeedbackActivity::class.java.name, open(main, R.id.ll_feedback).component!!.className)
        assertEquals(SettingActivity::class.java.name, open(main, R.id.ll_setting).component!!.className)
        assertEquals("https://example.com/privacy", open(main, R.id.ll_privacy).getStringExtra(BrowserActivity.EXTRA_URL))
        assertEquals("https://example.com/agreement", open(main, R.id.ll_agreement).getStringExtra(BrowserActivity.EXTRA_URL))
    }
}

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Test
    fun feedbackReachesTheServerAndAFailureKeepsThePage() {
        val main = mineTab()
        // The splash screen configures the HTTP client.
        AdManager.init(AdConfig.builder().setChannel("official"))
        val page = Robolectric.buildActivity(FeedbackActivity::class.java, open(main, R.id.ll_feedback)).setup().get()
        page.findViewById<EditText>(R.id.et_feedback).setText("播放卡顿")
        page.findViewById<EditText>(R.id.et_contact).setText("qq 10001")

        page.findViewById<View>(R.id.btn_commit).performClick()
        // No test server runs yet, so this first submit must end in a toast starting with 提交失败 and
        // leave the page open.
        TestHost.waitUntil { TestHost.latestToast()?.startsWith("提交失败") == true }
        assertFalse(page.isFinishing)

        // stop sits in finally so the server is stopped even when an assertion fails.
        val server = TestHost.server("{}")
        try {
            page.findViewById<View>(R.id.btn_commit).performClick()
            TestHost.waitUntil { page.isFinishing }
            // single() requires exactly one line: the failed first submit wrote nothing and the
            // second wrote one record. Fields are matched as substrings, so their order does not
            // matter.
            val line = server.feedbackFile.readLines().single()
            assertTrue(line.contains("\"feedback\":\"播放卡顿\"") && line.contains("\"contact\":\"qq 10001\""))
            assertTrue(line.contains("\"channel\":\"official\""))
        } finally {
            server.stop()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun theSettingsRowsOpenTheirPagesAndTheSwitchToasts() {
        val main = mineTab()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, open(main, R.id.ll_setting)).setup().get()
        assertEquals("https://example.com/agreement", open(settings, R.id.sb_setting_agreement).getStringExtra(BrowserActivity.EXTRA_URL))
        assertEquals("https://example.com/privacy", open(settings, R.id.sb_setting_privacy).getStringExtra(BrowserActivity.EXTRA_URL))
        assertEquals("https://example.com/privacy-center", open(settings, R.id.sb_setting_privacy_center).getStringExtra(BrowserActivity.EXTRA_URL))

        settings.findViewById<View>(R.id.sb_setting_switch).performClick()
        // The switch starts off: the first click toasts true, the second false.
        assertEquals("true", TestHost.latestToast())
        settings.findViewById<View>(R.id.sb_setting_switch).performClick()
        assertEquals("false", TestHost.latestToast())
    }
}
