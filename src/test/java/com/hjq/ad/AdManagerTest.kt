/*
 * Runs the ad manager end to end under Robolectric against the local config server. Each test
 * boots the host's providers and starts a server that answers init with a given config. It then
 * cold-starts through coldStart, which calls init and then showSplashAd, and checks the splash
 * listener, the view tree and the requests the server recorded. Reports are the recorded requests
 * whose name is empty, and events() reads the eventType from each one. Time on the main looper
 * moves only through TestHost.advance, while network answers come on other threads, so every wait
 * polls with waitUntil. Each test stops its server in finally, leaving its port free for the next
 * test.
 */
package com.hjq.ad

import ad.common.AdConfig
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.hjq.ad.callback.IAdInterCallBack
import com.hjq.ad.callback.IRewardAdCallback
import com.hjq.ad.manager.GMInterAd
import com.hjq.ad.listener.SplashAdListener
import com.velvibex.smvideo.AdHostActivity
import com.velvibex.smvideo.TestHost
import com.velvibex.smvideo.TestHost.reports
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ConfigServer

/**
 * Init answer with ads on. InterstitialTest relies on the show limit of 2 and the backup slot id,
 * and ColdSplashTest relies on the plan tag appearing in a splash report.
 */
private const val ADS_ON = """{"isAd":true,"isServerSingleOpen":true,"isInterAd":true,"adInterId":"inter-main",
    "adInterBackupId":"inter-backup","interAdShowCountLimit":2,"planTag":"plan-a"}"""

/** Records what the splash flow tells its caller. */
private class SplashRecorder : SplashAdListener {
    /**
     * Set by onAdShown and never reset, so it stays true once the ad has appeared.
     */
    var shown = false
    /**
     * A count rather than a flag, so tests can assert that the flow finished exactly once.
     */
    var finished = 0

    override fun onAdShown() {
        shown = true
    }

    override fun onAdFinished() {
        finished++
    }
}

/** As the splash screen does: init, then a cold start's splash; returns once the flow has finished. */
private fun coldStart(activity: AdHostActivity, closeAd: Boolean = true): SplashRecorder {
    // init must come before showSplashAd. The channel set here is what ColdSplashTest later finds
    // in the appInit request body, and the splash slot id is what it finds among the splash view's
    // texts.
    AdManager.init(
        AdConfig.builder().setChannel("official").setAdAppId("5000001")
            .setAdSplashId("splash-main").setAdHotSplashId("splash-hot").setAdInterId("inter-main")
    )
    val recorder = SplashRecorder()
    AdManager.showSplashAd(activity, activity.container, true, false, recorder)
    // With closeAd, it first waits until the ad shows or the flow ends without one. It then runs
    // 3.5 s of looper clock, which ColdSplashTest shows is enough to end a shown splash, and waits
    // for finished.
    if (closeAd) {
        TestHost.waitUntil { recorder.shown || recorder.finished > 0 }
        TestHost.advance(3_500)
        TestHost.waitUntil { recorder.finished > 0 }
    }
    return recorder
}

/**
 * Each report body must hold an "eventType" string; `!!` fails the test on a report without one
 * instead of skipping it. For example, a body containing "eventType":"SHOW" yields SHOW.
 */
private fun ConfigServer.events() = reports().map { Regex("\"eventType\":\"(\\w+)\"").find(it)!!.groupValues[1] }

/**
 * Takes the activity through its whole setup lifecycle, so its container FrameLayout exists before
 * a splash is placed in it.
 */
private fun host() = Robolectric.buildActivity(AdHostActivity::class.java).setup().get()

@RunWith(RobolectricTestRunner::class)
class ColdSplashTest {
    @Test
    fun coldStartInitsShowsTheSplashAdAndReportsActivation() {
        TestHost.boot()
        val server = TestHost.server(ADS_ON)
        try {
            val activity = host()
            // closeAd is false so the ad can be checked while it is still on screen.
            val recorder = coldStart(activity, closeAd = false)
            TestHost.waitUntil { recorder.shown }
            assertTrue(TestHost.texts(activity.container).any { it.contains("splash-main") })
            assertEquals(0, recorder.finished)
            // 3.5 s of looper clock ends the splash: finished reaches 1 and the ad view is removed
            // from the container.
            TestHost.advance(3_500)
            assertEquals(1, recorder.finished)
            assertEquals(0, activity.container.childCount)

            // The first request the server saw must be appInit, and its body carries the channel
            // given to the builder.
            assertEquals("appInit", server.requests.first().first)
            assertTrue(server.requests.first().second.contains("\"channel\":\"official\""))
            // Activation and show reports arrive asynchronously, so they are polled for rather
            // than asserted at once.
            TestHost.waitUntil { server.events().containsAll(listOf("ACTIVATE", "SHOW")) }
            assertTrue(server.reports().any { it.contains("\"adType\":\"splash\"") && it.contains("\"planTag\":\"plan-a\"") })
            assertTrue(AdManager.isAd())
        } finally {
            server.stop()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class ActivationRulesTest {
    @Test
    fun anActivatedInstallReportsOnlyARecurrenceOnTheNextDay() {
        TestHost.boot()
        val server = TestHost.server(ADS_ON)
        try {
            // Stores an activation time 86,400,000 ms (24 h) in the past plus the activated flag,
            // so this start counts as a later day of an activated install.
            SPUtils.getInstance().put("SP_AD_ACTIVATE_TIME", System.currentTimeMillis() - 86_400_000L)
            SPUtils.getInstance().put("SP_AD_ACTIVATE", true)
            coldStart(host())
            TestHost.waitUntil { server.events().contains("SHOW") }
            // Real time for any further report to arrive, so that a late ACTIVATE would still show
            // up in the comparison below.
            Thread.sleep(300)
            // Apart from SHOW, RECURRENCE must be the only event, which means no second ACTIVATE
            // is sent.
            assertEquals(listOf("RECURRENCE"), server.events().filter { it != "SHOW" })
            assertTrue(SPUtils.getInstance().getBoolean("SP_AD_RECURRENCE"))
        } finally {
            server.stop()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class AdsOffSplashTest {
    @Test
    fun withAdsOffTheFlowGoesOnWithoutAnAd() {
        TestHost.boot()
        val server = TestHost.server("""{"isAd":false,"isServerSingleOpen":true}""")
        try {
            val activity = host()
            val recorder = coldStart(activity, closeAd = false)
            // The flow goes on 1.5 s after the answer.
            TestHost.waitUntil { TestHost.advance(100); recorder.finished > 0 }
            assertFalse(recorder.shown)
            assertEquals(0, activity.container.childCount)
            assertFalse(AdManager.isAd())
        } finally {
            server.stop()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class ServerFailureSplashTest {
    @Test
    fun aServerFailureStillEndsTheSplashFlow() {
        // No server is started here, so init gets no answer. The test still expects the flow to
        // finish, with no ad shown and isAd false.
        TestHost.boot()
        val activity = host()
        val recorder = coldStart(activity, closeAd = false)
        TestHost.waitUntil { recorder.finished > 0 }
        assertFalse(recorder.shown)
        assertFalse(AdManager.isAd())
    }
}

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    @Test
    fun anInterstitialAtTheShowLimitUsesTheBackupSlotAndIsReported() {
        TestHost.boot()
        val server = TestHost.server(ADS_ON)
        try {
            val activity = host()
            coldStart(activity)
            // Two recorded shows reach the limit of 2 from ADS_ON, so this show is expected to use
            // the backup slot.
            repeat(2) { AdConfig.addInterAdShowCount() }
            var shown = false
            var closed = false
            AdManager.showInter(activity, object : IAdInterCallBack {
                override fun onShow() {
                    shown = true
                }

                override fun onClose(msg: String?) {
                    closed = true
                }
            })
            TestHost.waitUntil { shown }
            // The interstitial is not inside the container, so its texts are searched from the
            // window's decor view.
            assertTrue(TestHost.texts(activity.window.decorView).any { it.contains("inter-backup") })
            TestHost.waitUntil { server.reports().any { it.contains("\"adType\":\"inter\"") } }
            // 5.5 s of looper clock ends the interstitial, which must call onClose.
            TestHost.advance(5_500)
            assertTrue(closed)
            // 3 = the 2 shows added above + this one.
            assertEquals(3, AdConfig.interAdShowCount)
        } finally {
            server.stop()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class PreloadedInterstitialTest {
    @Test
    fun aSkippedPreloadedInterstitialClosesOnceAndAnExpiredOneIsReplaced() {
        TestHost.boot()
        val server = TestHost.server(ADS_ON)
        try {
            val activity = host()
            coldStart(activity)
            // Records every ad passed to onLoad, nulls included; its size counts the loads.
            val loaded = mutableListOf<TTFullScreenVideoAd?>()
            var shows = 0
            var closes = 0
            val callback = object : IAdInterCallBack {
                override fun onLoad(ad: TTFullScreenVideoAd?) {
                    loaded += ad
                }

                override fun onShow() {
                    shows++
                }

                override fun onClose(msg: String?) {
                    closes++
                }
            }
            AdManager.showInter(activity, callback)
            TestHost.waitUntil { shows == 1 }
            TestHost.advance(5_500)
            // By this point there should be two loads: the one that was shown and a preload for
            // the next show.
            TestHost.waitUntil { loaded.size == 2 }

            AdManager.showInter(activity, callback)
            TestHost.waitUntil { shows == 2 }
            // A close preloads only a second after the last preload; a direct load waits two.
            Thread.sleep(2_000)
            TestHost.advance(100)
            // findText throws NoSuchElementException if no view starts with this text, so a
            // missing skip view fails the test.
            TestHost.findText(activity.window.decorView, "跳过").performClick()
            // The skip must trigger one more load and exactly one close for the second show, and
            // leave no interstitial showing.
            TestHost.waitUntil { loaded.size == 3 }
            assertEquals(2, closes)
            assertFalse(GMInterAd.checkIfShowingInterAd(activity))

            // Destroying the mediation manager of the last preloaded ad leaves it unusable;
            // showInter must still reach a third show.
            loaded.last()!!.mediationManager.destroy()
            AdManager.showInter(activity, callback)
            TestHost.waitUntil { shows == 3 }
        } finally {
            server.stop()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class RewardTest {
    @Test
    fun theRewardIsGrantedOnlyWhenItsArrivalIsVerified() {
        TestHost.boot()
        val server = TestHost.server(ADS_ON)
        try {
            val activity = host()
            coldStart(activity)
            var rewards = 0
            var closes = 0
            val callback = object : IRewardAdCallback {
                override fun onRewardVerify() {
                    rewards++
                }

                override fun onAdClose(ecpm: String) {
                    closes++
                }
            }
            AdManager.showReward(activity, "reward-main", callback)
            TestHost.waitUntil { TestHost.texts(activity.window.decorView).any { it.startsWith("跳过") } }
            // Runs posted main-looper work before the skip view is clicked.
            TestHost.advance(100)
            val skip = TestHost.findText(activity.window.decorView, "跳过")
            // Skipping must close the ad once and grant no reward.
            skip.performClick()
            assertEquals(1, closes)
            assertEquals(0, rewards)

            AdManager.showReward(activity, "reward-main", callback)
            TestHost.waitUntil { TestHost.texts(activity.window.decorView).any { it.startsWith("跳过") } }
            // Letting the ad run 5.5 s to its end must close it and grant exactly one reward.
            TestHost.advance(5_500)
            assertEquals(2, closes)
            assertEquals(1, rewards)
        } finally {
            server.stop()
        }
    }
}
