/*
 * Checks and requests the read permission for local videos or images. request first shows an
 * explanatory PermissionDialog and launches the system prompt only on confirm; a grant calls
 * onGranted, while a denial shows a toast.
 */
package com.velvibex.smvideo.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.hjq.base.BaseDialog
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.ui.dialog.PermissionDialog

/**
 * 媒体读取权限：先用 PermissionDialog 说明用途，用户确认后再申请。
 * 需在 Activity 创建时构造。
 */
class MediaPermission(
    private val activity: AppActivity,
    private val video: Boolean,
    private val onGranted: () -> Unit
) {
    /**
     * Below Android 13 the single storage read permission covers both kinds; from 13 on, videos
     * and images each need their own media permission.
     */
    private val permission = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_EXTERNAL_STORAGE
        video -> Manifest.permission.READ_MEDIA_VIDEO
        else -> Manifest.permission.READ_MEDIA_IMAGES
    }

    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity is started.
     */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) onGranted() else activity.toast("未获得权限，无法读取本地${if (video) "视频" else "图片"}")
    }

    fun isGranted(): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun request() {
        val kind = if (video) "视频" else "图片"
        PermissionDialog.Builder(activity)
            .setTitleText("需要读取本地$kind")
            .setDescriptionText("用于列出本机的${kind}，以便导入私密空间")
            .setOnConfirmListener(object : PermissionDialog.Builder.OnConfirmListener {
                override fun onConfirm(dialog: BaseDialog) {
                    launcher.launch(permission)
                }
            })
            .show()
    }
}
