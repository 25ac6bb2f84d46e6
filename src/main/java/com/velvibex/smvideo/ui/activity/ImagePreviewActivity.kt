/*
 * Shows one image file from the path passed in the intent, scaled to fit inside the view; tapping
 * the image closes the screen. start puts the path under EXTRA_PATH, the same key initData reads
 * back.
 */
package com.velvibex.smvideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import java.io.File

/**
 * 查看一张图片
 */
class ImagePreviewActivity : AppActivity() {

    companion object {
        const val EXTRA_PATH = "path"

        fun start(activity: Activity, path: String) {
            activity.startActivity(Intent(activity, ImagePreviewActivity::class.java).putExtra(EXTRA_PATH, path))
        }
    }

    override fun getLayoutId(): Int = R.layout.image_preview_activity

    override fun initView() {
        setOnClickListener(R.id.iv_preview)
    }

    override fun initData() {
        // Without a path extra the view stays empty, and a tap still closes the activity.
        val path = intent.getStringExtra(EXTRA_PATH) ?: return
        Picasso.get().load(File(path)).fit().centerInside().into(findViewById<ImageView>(R.id.iv_preview))
    }

    override fun onClick(view: android.view.View) {
        finish()
    }
}
