package com.velvibex.smvideo

import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.ad.AdActivity
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import media.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.ConfigServer

/**
 * The host's part in the tests: what a device gives the app, the server replacement, and time.
 */
object TestHost {

    /** The providers a device has: the merged manifest's library provider and the media provider. */
    fun boot() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.velvibex.smvideo.com.squareup.picasso")
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /** The server replacement on the port the app's setting names, answering init with [config]. */
    fun server(config: String): ConfigServer {
        val dir = Files.createTempDirectory("server").toFile()
        val configFile = File(dir, "init-config.json").apply { writeText(config) }
        return ConfigServer(8765, configFile, dir).start()
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time, until [done] holds; answers from the
     * network and the database come on other threads.
     */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; latest toast: ${latestToast()}" }
            advance(10)
            Thread.sleep(10)
        }
    }

    /** A file put into the media store, as a user's camera or download would. */
    fun addMedia(collection: Uri, name: String, mimeType: String, content: String): Uri {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = resolver.insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        })!!
        resolver.openOutputStream(uri)!!.use { it.write(content.toByteArray()) }
        return uri
    }

    /** The names in the media store's [collection]. */
    fun mediaNames(collection: Uri): List<String> =
        RuntimeEnvironment.getApplication().contentResolver
            .query(collection, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!
            .use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() }

    /** The row of [list] whose text starts with [name]. */
    fun row(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).firstOrNull()?.startsWith(name) == true }

    /** Waits until the list shows just [names], as the private or the local list. */
    fun waitForList(list: RecyclerView, private: Boolean, vararg names: String) = waitUntil {
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        rows.map { texts(it).first() } == names.toList() &&
            rows.all { it.findViewById<View>(R.id.btn_restore).isShown == private }
    }

    /** Imports the row [name] and confirms deleting its original. */
    fun importAndDeleteOriginal(list: RecyclerView, name: String) {
        row(list, name).findViewById<View>(R.id.btn_import).performClick()
        newDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
    }

    /** Runs [block] off the main thread, as the app does its database work. */
    fun <T> offMain(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get()

    /** Waits for a dialog other than the latest one shown so far, and returns it. */
    fun newDialog(): android.app.Dialog {
        val before = ShadowDialog.getLatestDialog()
        waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog()
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun advance(millis: Long) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

    /** The texts of a view tree, in order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The view whose text starts with [prefix]. */
    fun findText(view: View, prefix: String): View = when {
        view is TextView && view.text.startsWith(prefix) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOf { runCatching { findText(view.getChildAt(it), prefix) }.getOrNull() }
        else -> throw NoSuchElementException(prefix)
    }

    fun ConfigServer.reports(): List<String> = requests.filter { it.first == "" }.map { it.second }
}

/** A plain screen that hosts ads, as the app's screens do. */
class AdHostActivity : AdActivity() {
    lateinit var container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(container)
    }
}
