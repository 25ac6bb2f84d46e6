/*
 * One Robolectric test walks pictures through the private space. It seeds two media-store images,
 * imports one with its original deleted, deletes it, restores an image whose original was kept,
 * and then tries a restore whose private file is gone. The activity is reached from the home
 * page's 更多 row; tab 1 lists media-store pictures and tab 0 the private ones. The DAO and media
 * store carry state from step to step, so the steps must run in this order.
 */
package com.velvibex.smvideo.ui.activity

import android.Manifest
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvibex.smvideo.R
import com.velvibex.smvideo.TestHost
import com.velvibex.smvideo.db.AppDatabase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrivateImageTest {
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    @Test
    fun picturesMoveIntoThePrivateSpaceAndBack() {
        TestHost.boot()
        val app = RuntimeEnvironment.getApplication()
        // The read permission is granted before any activity is built, so no permission dialog is
        // handled here.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Distinct contents let the private copy be matched to its source below.
        TestHost.addMedia(images, "a.jpg", "image/jpeg", "AAAA")
        TestHost.addMedia(images, "b.jpg", "image/jpeg", "BBBB")
        val dao = AppDatabase.getInstance(app).privateImageDao()

        // The home page's "more" on the private pictures opens them.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val previews = main.findViewById<RecyclerView>(R.id.rv_image)
        TestHost.waitUntil { previews.childCount == 1 }
        TestHost.row(previews, "更多").performClick()
        val activity = Robolectric.buildActivity(PrivateImageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_private_list)
        activity.tabLayout!!.getTabAt(1)!!.select()
        // Media-store rows list b.jpg before a.jpg.
        TestHost.waitForList(list, private = false, "b.jpg", "a.jpg")

        TestHost.importAndDeleteOriginal(list, "a.jpg")
        TestHost.waitForList(list, private = true, "a.jpg")
        // DAO reads go through TestHost.offMain, as Room rejects main-thread queries unless told
        // to allow them.
        val imported = TestHost.offMain { dao.getAll() }.single()
        assertEquals("AAAA", File(imported.localPath).readText())
        // Only b.jpg is left, so the import removed the original.
        assertEquals(listOf("b.jpg"), TestHost.mediaNames(images))

        TestHost.row(list, "a.jpg").findViewById<View>(R.id.btn_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
        TestHost.waitForList(list, private = true)
        assertEquals("删除成功", TestHost.latestToast())
        assertFalse(File(imported.localPath).exists())

        // Restore the other, kept in the media store too, then one whose file is gone.
        activity.tabLayout!!.getTabAt(1)!!.select()
        TestHost.waitForList(list, private = false, "b.jpg")
        TestHost.row(list, "b.jpg").findViewById<View>(R.id.btn_import).performClick()
        TestHost.newDialog().findViewById<View>(R.id.tv_ui_cancel).performClick()
        activity.tabLayout!!.getTabAt(0)!!.select()
        TestHost.waitForList(list, private = true, "b.jpg")
        TestHost.row(list, "b.jpg").findViewById<View>(R.id.btn_restore).performClick()
        TestHost.waitForList(list, private = true)
        assertEquals("恢复成功", TestHost.latestToast())
        // There are two entries: the original kept at import plus the restored copy.
        assertEquals(listOf("b.jpg", "b.jpg"), TestHost.mediaNames(images))

        activity.tabLayout!!.getTabAt(1)!!.select()
        TestHost.waitForList(list, private = false, "b.jpg", "b.jpg")
        list.getChildAt(0).findViewById<View>(R.id.btn_import).performClick()
        TestHost.newDialog().findViewById<View>(R.id.tv_ui_cancel).performClick()
        // single() holds because the private list has one record; deleting its file sets up the
        // failed restore.
        File(TestHost.offMain { dao.getAll() }.single().localPath).delete()
        activity.tabLayout!!.getTabAt(0)!!.select()
        TestHost.waitForList(list, private = true, "b.jpg")
        TestHost.row(list, "b.jpg").findViewById<View>(R.id.btn_restore).performClick()
        TestHost.waitUntil { TestHost.latestToast() == "源文件不存在，无法恢复" }
    }
}
