/*
 * One Robolectric test walks videos through the private space, like the picture test. Here the
 * page is reached from the home page's local-video list, and the read permission is asked for
 * through the page's own explanation dialog. The test imports a video with its original deleted
 * and deletes it, then imports and restores another so the media store gets it back. Last, it
 * shows a restore failing once the private file is removed. The DAO and media store carry state
 * between steps, so their order matters.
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrivateVideoTest {
    private val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    @Test
    fun videosMoveIntoThePrivateSpaceAndBack() {
        TestHost.boot()
        val app = RuntimeEnvironment.getApplication()
        TestHost.addMedia(videos, "a.mp4", "video/mp4", "AAAA")
        TestHost.addMedia(videos, "b.mp4", "video/mp4", "BBBB")

        // The home page's "more" on the local videos opens the local tab.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val local = main.findViewById<RecyclerView>(R.id.rv_local_video)
        // The home list must reach three children before the 更多 row is looked up.
        TestHost.waitUntil { local.childCount == 3 }
        TestHost.row(local, "更多").performClick()
        val activity = Robolectric.buildActivity(PrivateVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // Reading the media store is explained first, then asked for.
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(TestHost.texts(ask.window!!.decorView).contains("需要读取本地视频"))
        // The permission is granted before the dialog's confirm, so it is already held when the
        // page goes on to read the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        ask.findViewById<View>(R.id.btn_dialog_confirm).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.rv_private_list)
        TestHost.waitForList(list, private = false, "b.mp4", "a.mp4")

        val dao = AppDatabase.getInstance(app).privateVideoDao()
        TestHost.importAndDeleteOriginal(list, "a.mp4")
        TestHost.waitForList(list, private = true, "a.mp4")
        assertEquals("导入成功", TestHost.latestToast())
        // Importing leaves tab 0, the private list, selected.
        assertEquals(0, activity.tabLayout!!.selectedTabPosition)
        val imported = TestHost.offMain { dao.getAll() }.single()
        // Video records keep their copy in privatePath, and its bytes match the source a.mp4.
        assertEquals("AAAA", File(imported.privatePath).readText())
        assertEquals(listOf("b.mp4"), TestHost.mediaNames(videos))

        // Deleting asks first, then removes file and row.
        TestHost.row(list, "a.mp4").findViewById<View>(R.id.btn_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
        // The toast is awaited before the emptied list is checked.
        TestHost.waitUntil { TestHost.latestToast() == "删除成功" }
        TestHost.waitForList(list, private = true)
        assertTrue(TestHost.offMain { dao.getAll() }.isEmpty())
        assertTrue(!File(imported.privatePath).exists())

        // Restoring puts the video back into the media store and empties the private list.
        activity.tabLayout!!.getTabAt(1)!!.select()
        TestHost.waitForList(list, private = false, "b.mp4")
        TestHost.importAndDeleteOriginal(list, "b.mp4")
        TestHost.waitForList(list, private = true, "b.mp4")
        // Importing b.mp4 with its original deleted leaves the media store empty before the
        // restore.
        assertTrue(TestHost.mediaNames(videos).isEmpty())
        TestHost.row(list, "b.mp4").findViewById<View>(R.id.btn_restore).performClick()
        TestHost.waitUntil { TestHost.latestToast() == "恢复成功" }
        TestHost.waitForList(list, private = true)
        assertEquals(listOf("b.mp4"), TestHost.mediaNames(videos))
        assertTrue(TestHost.offMain { dao.getAll() }.isEmpty())

        // A private video whose file is gone can't be restored.
        activity.tabLayout!!.getTabAt(1)!!.select()
        TestHost.waitForList(list, private = false, "b.mp4")
        TestHost.row(list, "b.mp4").findViewById<View>(R.id.btn_import).performClick()
        // Cancel is chosen on the dialog that follows this import.
        TestHost.newDialog().findViewById<View>(R.id.tv_ui_cancel).performClick()
        // Removing the only record's private file makes the next restore fail with 源文件不存在，无法恢复.
        File(TestHost.offMain { dao.getAll() }.single().privatePath).delete()
        activity.tabLayout!!.getTabAt(0)!!.select()
        TestHost.waitForList(list, private = true, "b.mp4")
        TestHost.row(list, "b.mp4").findViewById<View>(R.id.btn_restore).performClick()
        TestHost.waitUntil { TestHost.latestToast() == "源文件不存在，无法恢复" }
    }
}
