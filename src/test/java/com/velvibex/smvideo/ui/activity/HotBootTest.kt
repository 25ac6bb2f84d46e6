/*
 * Follows the app's own screens through a cold start, a trip to the background and the return
 * through the calculator screen, then checks the hot splash. backFromTheBackground does the shared
 * steps. It stores the agreement flag and the password 1234, runs the cold splash until the
 * supplied callback says it has ended, and moves the main activity through pause, stop, start and
 * resume by hand. It types the password on the calculator that appears and passes the main
 * activity and the hot splash to the test's check. Intents the app starts are taken from the
 * application shadow's queue, one per read.
 */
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

/**
 * A getter, so each use reads the current application's shadow; each nextStartedActivity read
 * removes one intent from the queue and gives null once it is empty.
 */
private val started get() = shadowOf(RuntimeEnvironment.getApplication())

/**
 * Waits for the ad to be added to the ad view, then runs 3.5 s of looper clock, after which the
 * splash must be finishing.
 */
private fun splashAdShownAndClosed(splash: SplashActivity) {
    val adView = splash.findViewById<ViewGroup>(R.id.fl_ad)
    TestHost.waitUntil { adView.childCount > 0 }
    TestHost.advance(3_500)
    assertTrue(splash.isFinishing)
}

/**
 * With the server answering [config]: a cold start that ends on the main screen once [coldSplashEnds],
 * then to the background and back through the calculator; [then] gets the main screen and the hot splash.
 */
private fun backFromTheBackground(config: String, coldSplashEnds: (SplashActivity) -> Unit, then: (MainActivity, SplashActivity) -> Unit) {
    TestHost.boot()
    // Presets the agreement and a password, so the welcome screen acts as a calculator and the
    // typed password at the end matches.
    SPUtils.getInstance().put("isAgreement", true)
    SPUtils.getInstance().put("SP_PASSWORD", "1234")
    val server = TestHost.server(config)
    try {
        val coldSplash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        coldSplashEnds(coldSplash.get())
        // The intent the cold splash started, which is used to build the main screen.
        val mainIntent = started.nextStartedActivity
        // As on a device: the next screen starts before the finished one stops.
        coldSplash.pause()
        val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup()
        coldSplash.stop().destroy()

        // Going to the background and back, with 30 ms of real time between, must start
        // WelcomeActivity flagged as a hot boot.
        main.pause().stop()
        Thread.sleep(30)
        main.start().resume()
        val welcomeIntent = started.nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, welcomeIntent.component!!.className)
        assertTrue(welcomeIntent.getBooleanExtra("extra_is_hot_boot", false))

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, welcomeIntent).setup().get()
        TestHost.advance(100)
        // Typing 1, 2, 3 and 4 matches the stored password and must start the splash, again
        // flagged as a hot boot.
        listOf(R.id.btn_pad_number_1, R.id.btn_pad_number_2, R.id.btn_pad_number_3, R.id.btn_pad_number_4)
            .forEach { welcome.findViewById<View>(it).performClick() }
        val splashIntent = started.nextStartedActivity
        assertTrue(splashIntent.getBooleanExtra("extra_is_hot_boot", false))
        then(main.get(), Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup().get())
    } finally {
        server.stop()
    }
}

@RunWith(RobolectricTestRunner::class)
class HotBootTest {
    @Test
    fun backFromTheBackgroundTheDisguiseShowsAgainAndLeadsBack() {
        backFromTheBackground("""{"isAd":true,"isServerSingleOpen":true}""", ::splashAdShownAndClosed) { main, hotSplash ->
            splashAdShownAndClosed(hotSplash)
            // The hot splash must start nothing further and leave the main screen running
            // underneath.
            assertNull(started.nextStartedActivity)
            assertFalse(main.isFinishing)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class HotBootAdsOffTest {
    @Test
    fun withAdsOffTheHotSplashEndsAtOnceOnTheScreenUnderneath() {
        // With ads off the cold splash shows no ad, so this only waits until it is finishing.
        backFromTheBackground("""{"isAd":false,"isServerSingleOpen":true}""", { cold -> TestHost.waitUntil { cold.isFinishing } }) { main, hotSplash ->
            assertTrue(hotSplash.isFinishing)
            assertNull(started.nextStartedActivity)
            assertFalse(main.isFinishing)
        }
    }
}
