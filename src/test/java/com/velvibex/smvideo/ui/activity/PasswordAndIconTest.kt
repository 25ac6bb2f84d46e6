/*
 * Robolectric tests for the password and icon tabs of MainActivity and for IconSettingActivity.
 * mainOn boots TestHost, builds MainActivity and clicks a tab by index. The SPUtils keys
 * SP_PASSWORD and SP_SELECTED_ICON carry state between steps, so a preset password changes where
 * the icon button leads, and the launcher alias states show which icon is active.
 */
package com.velvibex.smvideo.ui.activity

import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.velvibex.smvideo.R
import com.velvibex.smvideo.TestHost
import com.velvibex.smvideo.utils.IconChanger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Index 0 is home, 1 the password tab and 2 the icon tab; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
private fun mainOn(tab: Int): MainActivity {
    TestHost.boot()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(intArrayOf(R.id.tv_tab_home, R.id.tv_tab_password, R.id.tv_tab_icon)[tab]).performClick()
    return main
}

@RunWith(RobolectricTestRunner::class)
class UnlockPasswordPageTest {
    @Test
    fun thePageMakesA4DigitPasswordOnceAndShowsIt() {
        val main = mainOn(1)
        main.findViewById<View>(R.id.btn_unlock_password).performClick()
        val password = SPUtils.getInstance().getString("SP_PASSWORD")
        // Four digits with no leading zero, from 1000 to 9999.
        assertTrue(password.matches(Regex("[1-9]\\d{3}")))
        val first = ShadowDialog.getLatestDialog()
        assertEquals(password, first.findViewById<TextView>(R.id.tv_unlock_password).text.toString())
        first.findViewById<View>(R.id.btn_confirm).performClick()

        main.findViewById<View>(R.id.btn_unlock_password).performClick()
        val second = ShadowDialog.getLatestDialog()
        // A second click opens a new dialog but shows and keeps the same stored password, so the
        // password is made only once.
        assertTrue(second !== first)
        assertEquals(password, second.findViewById<TextView>(R.id.tv_unlock_password).text.toString())
        assertEquals(password, SPUtils.getInstance().getString("SP_PASSWORD"))
    }
}

@RunWith(RobolectricTestRunner::class)
class IconWithoutPasswordTest {
    @Test
    fun withoutAPasswordTheIconButtonLeadsToThePasswordPage() {
        val main = mainOn(2)
        main.findViewById<View>(R.id.btn_set_icon).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
        // With no password stored, confirming the dialog switches to the password tab: its button
        // shows and the set-icon button is hidden.
        assertTrue(main.findViewById<View>(R.id.btn_unlock_password).isShown)
        assertTrue(!main.findViewById<View>(R.id.btn_set_icon).isShown)
    }
}

@RunWith(RobolectricTestRunner::class)
class IconChangeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Gives the enabled state of the launcher alias that IconChanger.aliasOf returns for an icon
     * index.
     */
    private fun enabled(index: Int) = app.packageManager.getComponentEnabledSetting(IconChanger.aliasOf(app, index))

    private fun choose(activity: IconSettingActivity, index: Int) {
        activity.findViewById<RecyclerView>(R.id.rv_icon_list).getChildAt(index).performClick()
        // TestHost.advance(50) runs between the selection click and the set-icon click; the dialog
        // must then show the 1234 stored by the test.
        TestHost.advance(50)
        activity.findViewById<View>(R.id.btn_set_icon).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1234", dialog.findViewById<TextView>(R.id.tv_unlock_password).text.toString())
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
    }

    @Test
    fun theChosenIconBecomesTheOnlyLauncherEntry() {
        // A stored password makes the set-icon button start IconSettingActivity rather than switch
        // to the password tab.
        SPUtils.getInstance().put("SP_PASSWORD", "1234")
        val main = mainOn(2)
        main.findViewById<View>(R.id.btn_set_icon).performClick()
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(IconSettingActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_icon_list)
        assertTrue(grid.getChildAt(0).isSelected)

        choose(activity, 2)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled(2))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled(0))
        // Index 2 saves R.drawable.icon3 and moves the selection from item 0 to item 2, and only
        // its alias stays enabled.
        assertEquals(R.drawable.icon3, SPUtils.getInstance().getInt("SP_SELECTED_ICON"))
        assertTrue(grid.getChildAt(2).isSelected && !grid.getChildAt(0).isSelected)

        choose(activity, 0)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled(0))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled(2))

        // A saved choice that matches no icon leaves none selected.
        SPUtils.getInstance().put("SP_SELECTED_ICON", 0)
        // A new activity built from the same intent reads the saved 0, so clicking set icon only
        // toasts 请先选择一个图标.
        val again = Robolectric.buildActivity(IconSettingActivity::class.java, intent).setup().get()
        again.findViewById<View>(R.id.btn_set_icon).performClick()
        assertEquals("请先选择一个图标", TestHost.latestToast())
    }
}
