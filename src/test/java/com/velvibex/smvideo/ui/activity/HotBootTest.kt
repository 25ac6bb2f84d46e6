package com.velvibex.smvideo.ui.activity

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SPUtils
import com.velvibex.smvideo.R
import com.velvibex.smvideo.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HotBootTest {
    private val started = shadowOf(RuntimeEnvironment.getApplication())

    private fun splashAdShownAndClosed(splash: SplashActivity) {
        val adView = splash.findViewById<ViewGroup>(R.id.fl_ad)
        TestHost.waitUntil { adView.childCount > 0 }
        TestHost.advance(3_500)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backFromTheBackgroundTheDisguiseShowsAgainAndLeadsBack() {
        TestHost.boot()
        SPUtils.getInstance().put("isAgreement", true)
        SPUtils.getInstance().put("SP_PASSWORD", "1234")
        val server = TestHost.server("""{"isAd":true,"isServerSingleOpen":true}""")
        try {
            // A cold start that ends on the main screen.
            val coldSplash = Robolectric.buildActivity(SplashActivity::class.java).setup()
            splashAdShownAndClosed(coldSplash.get())
            val mainIntent = started.nextStartedActivity
            // As on a device: the next screen starts before the finished one stops.
            coldSplash.pause()
            val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup()
            coldSplash.stop().destroy()

            // To the background and back.
            main.pause().stop()
            Thread.sleep(30)
            main.start().resume()
            val welcomeIntent = started.nextStartedActivity
            assertEquals(WelcomeActivity::class.java.name, welcomeIntent.component!!.className)
            assertTrue(welcomeIntent.getBooleanExtra("extra_is_hot_boot", false))

            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, welcomeIntent).setup().get()
            TestHost.advance(100)
            listOf(R.id.btn_pad_number_1, R.id.btn_pad_number_2, R.id.btn_pad_number_3, R.id.btn_pad_number_4)
                .forEach { welcome.findViewById<View>(it).performClick() }
            val splashIntent = started.nextStartedActivity
            assertTrue(splashIntent.getBooleanExtra("extra_is_hot_boot", false))

            val hotSplash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup().get()
            splashAdShownAndClosed(hotSplash)
            assertNull(started.nextStartedActivity)
            assertFalse(main.get().isFinishing)
        } finally {
            server.stop()
        }
    }
}
