/*
 * Tests the launch path through the calculator screen, the splash and its agreement dialog.
 * Without a stored password the calculator screen hands straight on to the splash. With one, it
 * works as a calculator until the password is typed, then starts the splash as a cold boot. The
 * splash's agreement dialog either closes the app when declined or stores the flag and leads to
 * the main screen after the ad when accepted. nextStarted takes the next started intent from the
 * application shadow's queue, and press clicks the given views in order.
 */
package com.velvibex.smvideo.ui.activity

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog

/**
 * Removes and returns the next started intent, or null if none is queued.
 */
private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

private fun Activity.press(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

@RunWith(RobolectricTestRunner::class)
class NoPasswordLaunchTest {
    @Test
    fun withoutAPasswordTheLauncherHandsOnToTheSplash() {
        TestHost.boot()
        // With no password stored, setup alone must start the splash and finish this screen.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(welcome.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class CalculatorUnlockTest {
    @Test
    fun theCalculatorComputesAndTheStoredPasswordUnlocks() {
        TestHost.boot()
        SPUtils.getInstance().put("SP_PASSWORD", "1234")
        // As on a slow device: the calculator takes over 10 ms from its creation to its start.
        val launch = Robolectric.buildActivity(WelcomeActivity::class.java).create()
        Thread.sleep(20)
        val welcome = launch.start().postCreate(null).resume().visible().get()
        TestHost.advance(100)
        // With a password stored, nothing is started by itself.
        assertNull(nextStarted())
        val main = welcome.findViewById<TextView>(R.id.text_main)
        // The tip area shows the stored password.
        assertTrue(TestHost.texts(welcome.findViewById(R.id.layout_tip)).any { it.contains("1234") })

        // Enters 12+3×4. Multiplication binds first, so 12+12 gives the preview "=24" before
        // equals is pressed.
        welcome.press(R.id.btn_pad_number_1, R.id.btn_pad_number_2, R.id.btn_pad_plus, R.id.btn_pad_number_3,
            R.id.btn_pad_mul, R.id.btn_pad_number_4)
        assertEquals("=24", welcome.findViewById<TextView>(R.id.text_main_pre_result).text.toString())
        welcome.press(R.id.btn_pad_equal)
        assertEquals("24", main.text.toString())
        assertEquals(listOf("12+3×4=24"), TestHost.texts(welcome.findViewById(R.id.layout_history)))

        // 7÷0 gives the error text as the result, and the history then keeps only that entry.
        welcome.press(R.id.btn_pad_number_7, R.id.btn_pad_div, R.id.btn_pad_number_0, R.id.btn_pad_equal)
        val errorText = welcome.getString(R.string.text_error)
        // The history holds historyLimit + 1 entries, and shows what it holds.
        assertEquals(listOf("7÷0=$errorText"), TestHost.texts(welcome.findViewById(R.id.layout_history)))

        // Three of the four password digits must not finish the screen; the fourth must.
        welcome.press(R.id.btn_pad_number_1, R.id.btn_pad_number_2, R.id.btn_pad_number_3)
        assertFalse(welcome.isFinishing)
        welcome.press(R.id.btn_pad_number_4)
        val splash = nextStarted()
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // The default here is true, so the assertion passes only if the intent carries the extra
        // set to false.
        assertFalse(splash.getBooleanExtra("extra_is_hot_boot", true))
        assertTrue(welcome.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class AgreementDeclinedTest {
    @Test
    fun theAgreementLinksOpenTheBrowserAndDecliningCloses() {
        TestHost.boot()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The dialog shown during setup is the agreement dialog.
        val dialog = ShadowDialog.getLatestDialog()
        val message = dialog.findViewById<TextView>(R.id.tv_message)
        // The message holds clickable spans. The second one must start the browser screen with the
        // privacy address as its URL extra.
        val links = (message.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links[1].onClick(message)
        assertEquals("https://example.com/privacy", nextStarted().getStringExtra(BrowserActivity.EXTRA_URL))

        // Declining must finish the splash and leave the agreement flag unset.
        dialog.findViewById<View>(R.id.tv_ui_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean("isAgreement"))
    }
}

@RunWith(RobolectricTestRunner::class)
class AgreementAcceptedTest {
    @Test
    fun acceptingStoresTheFlagAndEndsOnTheMainScreenAfterTheSplashAd() {
        TestHost.boot()
        val server = TestHost.server("""{"isAd":true,"isServerSingleOpen":true}""")
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Confirming stores the agreement flag before the ad flow begins.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
            assertTrue(SPUtils.getInstance().getBoolean("isAgreement"))

            val adView = splash.findViewById<android.view.ViewGroup>(R.id.fl_ad)
            // The splash stays open while the ad shows; 3.5 s later it must start MainActivity and
            // finish.
            TestHost.waitUntil { adView.childCount > 0 }
            assertFalse(splash.isFinishing)
            TestHost.advance(3_500)
            assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
            assertTrue(splash.isFinishing)
        } finally {
            server.stop()
        }
    }
}
