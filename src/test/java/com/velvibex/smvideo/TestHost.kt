package com.velvibex.smvideo

import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.hjq.ad.AdActivity
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import media.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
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

    /** Runs the main looper until [done] holds; answers from the network come on other threads. */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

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
