package com.velvibex.smvideo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.ConfigServer

/**
 * The start command's host (run by the README's start command, not by the test command): starts
 * the server replacement, then the app as Android would — the application from the manifest, its
 * launcher activity, and each activity the app starts — prints the texts on the screen and saves a
 * picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {
    @Test
    fun start() {
        val server = ConfigServer().start()
        try {
            TestHost.boot()
            val app = RuntimeEnvironment.getApplication()
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
            var activity = launch(launcher.setClassName(app, info.targetActivity ?: info.name))
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                activity = launch(next)
            }
            TestHost.advance(500)
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val screen = listOfNotNull(activity.window.decorView, dialog?.window?.decorView)
            println("Screen: ${activity.javaClass.simpleName}")
            screen.flatMap { TestHost.texts(it) }.filter { it.isNotBlank() }.forEach { println("  $it") }
            save(screen, File("target/screen.png"))
        } finally {
            server.stop()
        }
    }

    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    /** Draws the activity and, centred over it, the dialog. */
    private fun save(views: List<View>, file: File) {
        val base = views.first()
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        views.forEachIndexed { index, view ->
            canvas.save()
            if (index > 0) canvas.translate((base.width - view.width) / 2f, (base.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
    }
}
