/*
 * Shared base for the private image and video screens: two tabs over one RecyclerView, with
 * subclasses deciding how each tab loads and what each row action does. Selecting or reselecting a
 * tab calls loadTab, and load queries on the IO dispatcher and then shows the result on the main
 * thread. Row buttons from PrivateFileAdapter go to openItem, importItem, confirmDelete and
 * restoreItem, and the suspend actions run on IO in lifecycleScope.
 */
package com.velvibex.smvideo.ui.activity

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseDialog
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.ui.adapter.PrivateFileAdapter
import com.velvibex.smvideo.ui.dialog.DelOriginalFileDialog
import com.velvibex.smvideo.ui.dialog.MessageDialog
import com.velvibex.smvideo.utils.MediaPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 私密视频与私密图片页的共同部分：第 0 页私密文件，第 1 页本地媒体库文件
 */
abstract class PrivateMediaActivity<T>(private val video: Boolean) : AppActivity() {

    companion object {
        const val EXTRA_TAB = "tab"
    }

    val tabLayout: TabLayout? by lazy { findViewById(R.id.tab_layout) }
    private val listView: RecyclerView? by lazy { findViewById(R.id.rv_private_list) }
    /**
     * Built as a field so that its permission launcher is registered while the activity is being
     * created, as the Activity Result API requires; a later grant reloads tab 1.
     */
    private val mediaPermission = MediaPermission(this, video) { loadTab(1) }
    private var loadJob: Job? = null
    private val adapter = PrivateFileAdapter<T>(
        { itemName(it) }, { openItem(it) }, { launchIo { importItem(it) } }, { confirmDelete(it) }, { launchIo { restoreItem(it) } }
    )

    protected abstract fun loadTab(position: Int)

    protected abstract fun itemName(item: T): String

    protected abstract fun openItem(item: T)

    protected abstract suspend fun importItem(item: T)

    protected abstract suspend fun deleteItem(item: T)

    protected abstract suspend fun restoreItem(item: T)

    protected abstract fun onOriginalFileDeleted(rows: Int)

    override fun getLayoutId(): Int = R.layout.private_list_activity

    override fun initView() {
        tabLayout?.run {
            addTab(newTab().setText(if (video) "私密视频" else "私密图片"))
            addTab(newTab().setText(if (video) "本地视频" else "本地图片"))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = loadTab(tab.position)

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) = loadTab(tab.position)
            })
        }
        listView?.layoutManager = LinearLayoutManager(this)
        listView?.adapter = adapter
    }

    override fun initData() {
        // Selecting the tab fires the listener added in initView, which starts the first load; an
        // out of range extra makes getTabAt return null, so nothing is selected.
        tabLayout?.getTabAt(intent.getIntExtra(EXTRA_TAB, 0))?.select()
    }

    /**
     * 在后台查询，完成后在主线程显示；新的查询取消旧的
     */
    protected fun load(query: suspend () -> List<T>, show: (List<T>) -> Unit) {
        // Cancelling the previous job keeps a slow earlier query from showing its list after a
        // newer tab was chosen, because withContext does not resume a cancelled coroutine into
        // show.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch { show(withContext(Dispatchers.IO) { query() }) }
    }

    protected fun withMediaPermission(block: () -> Unit) {
        // When permission is missing, block is not run again; the grant callback in
        // MediaPermission reloads tab 1 instead.
        if (mediaPermission.isGranted()) block() else mediaPermission.request()
    }

    protected fun updateList(items: List<T>) {
        // Any selection other than tab 1, including no selection (-1) or a missing tab layout,
        // puts the adapter in private mode.
        adapter.setItems(items, tabLayout?.selectedTabPosition != 1)
    }

    private fun launchIo(block: suspend () -> Unit) {
        // These actions run off the main thread, so any UI work inside them has to switch back to
        // Main, as restoreVideoToPublic does.
        lifecycleScope.launch(Dispatchers.IO) { block() }
    }

    private fun confirmDelete(item: T) {
        MessageDialog.Builder(this)
            .setTitleText("删除")
            .setMessage("确定彻底删除「${itemName(item)}」吗？删除后无法恢复")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    launchIo { deleteItem(item) }
                }
            })
            .show()
    }

    /**
     * 导入成功后询问是否删除原文件
     */
    fun delOriginalFileDialog(uri: Uri) {
        DelOriginalFileDialog.Builder(this)
            .setTitle("导入成功")
            .setMsg("是否删除原文件？")
            .setCancel("保留")
            .setConfirm("删除")
            .setListener(object : DelOriginalFileDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    lifecycleScope.launch {
                        // ContentResolver.delete runs on IO and returns the number of rows
                        // removed, which is passed to onOriginalFileDeleted on the main thread.
                        onOriginalFileDeleted(withContext(Dispatchers.IO) { contentResolver.delete(uri, null, null) })
                    }
                }
            })
            .show()
    }
}
