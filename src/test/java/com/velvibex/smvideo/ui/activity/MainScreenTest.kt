/*
 * Seeds one private picture and one private video into the app database off the main thread, and
 * one video into the media store. It then opens the main screen and checks its three lists and the
 * screens their rows open. Each list must reach two rows. In the video list the extra row opens
 * the private media screen on tab 0, and the local video opens it on tab 1. Finally the tab row
 * must switch between the pages and their views.
 */
package com.velvibex.smvideo.ui.activity

import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvibex.smvideo.R
import com.velvibex.smvideo.TestHost
import com.velvibex.smvideo.db.AppDatabase
import com.velvibex.smvideo.db.entity.PrivateImageEntity
import com.velvibex.smvideo.db.entity.PrivateVideoEntity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Test
    fun theHomePageListsEachKindAndOpensIt() {
        TestHost.boot()
        val app = RuntimeEnvironment.getApplication()
        // Real files in filesDir, so the paths the intents carry can be compared with File.path.
        val picture = File(app.filesDir, "1_p.jpg").apply { writeText("P") }
        val video = File(app.filesDir, "2_v.mp4").apply { writeText("V") }
        val db = AppDatabase.getInstance(app)
        // offMain runs the inserts on another thread, as the app does its database work, and
        // returns once they are done.
        TestHost.offMain {
            db.privateImageDao().insert(PrivateImageEntity(uri = Uri.fromFile(picture).toString(), localPath = picture.path, originName = "p.jpg", mimeType = "image/jpeg"))
            db.privateVideoDao().insert(PrivateVideoEntity(privateUri = Uri.fromFile(video).toString(), privatePath = video.path, name = "v.mp4", duration = 1000, mimeType = "video/mp4"))
        }
        TestHost.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "local.mp4", "video/mp4", "L")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val images = main.findViewById<RecyclerView>(R.id.rv_image)
        val videos = main.findViewById<RecyclerView>(R.id.rv_video)
        val local = main.findViewById<RecyclerView>(R.id.rv_local_video)
        // Two rows per list. For the video lists that is the seeded item plus one more, such as
        // the row the test opens below by its text.
        TestHost.waitUntil { images.childCount == 2 && videos.childCount == 2 && local.childCount == 2 }

        val started = shadowOf(app)
        TestHost.row(images, "p.jpg").performClick()
        // A picture row passes its local path to the preview screen.
        assertEquals(picture.path, started.nextStartedActivity.getStringExtra(ImagePreviewActivity.EXTRA_PATH))
        TestHost.row(videos, "v.mp4").performClick()
        assertEquals(video.path, started.nextStartedActivity.getStringExtra(VideoPlayActivity.EXTRA_URL))
        TestHost.row(videos, "更多").performClick()
        // That row opens the private media screen on tab 0, and the local video row opens it on
        // tab 1.
        assertEquals(0, started.nextStartedActivity.getIntExtra(PrivateMediaActivity.EXTRA_TAB, -1))
        TestHost.row(local, "local.mp4").performClick()
        assertEquals(1, started.nextStartedActivity.getIntExtra(PrivateMediaActivity.EXTRA_TAB, -1))

        // The tab row switches the pages.
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        // The mine page shows feedback and hides the picture list; the password and icon tabs each
        // show their own button.
        assertTrue(main.findViewById<View>(R.id.ll_feedback).isShown)
        assertTrue(!main.findViewById<View>(R.id.rv_image).isShown)
        main.findViewById<View>(R.id.tv_tab_password).performClick()
        assertTrue(main.findViewById<View>(R.id.btn_unlock_password).isShown)
        main.findViewById<View>(R.id.tv_tab_icon).performClick()
        assertTrue(main.findViewById<View>(R.id.btn_set_icon).isShown)
    }
}
