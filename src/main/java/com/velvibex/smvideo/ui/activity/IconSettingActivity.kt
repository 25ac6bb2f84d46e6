/*
 * Lets the user pick one of nine drawable icons in a three-column grid and apply it as the app
 * icon. Each list item carries a selection flag. initData marks the item whose resource id is
 * stored in SPUtils, and the adapter callback makes the tapped item the only selected one. The set
 * button checks IconChanger support, then shows a dialog whose confirm callback stores the id and
 * switches the icon. initData uses the lateinit adapter that initView creates, so initView has to
 * run first or that access throws.
 */
package com.velvibex.smvideo.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.velvibex.smvideo.R
import app.annotation.SingleClick
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.ui.dialog.IconSetSuccDialog
import com.velvibex.smvideo.utils.IconChanger
import com.hjq.base.BaseDialog

class IconSettingActivity : AppActivity() {


    companion object {

        fun start(activity: AppActivity) {
            activity.startActivity(Intent(activity, IconSettingActivity::class.java))
        }
    }



    private lateinit var adapter: IconAdapter
    private lateinit var iconChanger: IconChanger
    private val iconList by lazy { findViewById<RecyclerView>(R.id.rv_icon_list) }
    private val iconResList = listOf(
        R.drawable.icon1, R.drawable.icon2, R.drawable.icon3,
        R.drawable.icon4, R.drawable.icon5, R.drawable.icon6,
        R.drawable.icon7, R.drawable.icon8, R.drawable.icon9
    )

    /**
     * Until initData runs, index 0 starts selected. Index 0 is also what the dialog treats as the
     * default icon.
     */
    private val iconItems = iconResList.mapIndexed { index, resId ->
        IconItem(iconResId = resId, isSelected = index == 0)
    }.toMutableList()
    override fun getLayoutId(): Int {
        return R.layout.activity_icon_setting
    }

    override fun initData() {
        val lastSelectedIcon = getLastSelectedIcon()


      // If the stored id matches none of the nine ids, for example 0, every item ends up
      // unselected, and the set button then shows the "choose an icon first" toast.
      iconItems.forEach { item ->
          item.isSelected = item.iconResId == lastSelectedIcon
      }
        adapter.notifyDataSetChanged()
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the base class setting.
        return !super.isStatusBarEnabled()
    }
    /**
     * 初始化视图
     */
    override fun initView() {
        // 初始化图标切换工具
        iconChanger = IconChanger(this)

        // 初始化列表
        iconList?.layoutManager = GridLayoutManager(this, 3)
        // Tapping position 4 sets only iconItems[4].isSelected to true and clears the rest, so at
        // most one item is ever selected.
        adapter = IconAdapter(iconItems) { selectedPosition ->
            // 处理选中状态，更新所有Item的选中状态
            iconItems.forEachIndexed { index, item ->
                item.isSelected = index == selectedPosition
            }
            adapter.notifyDataSetChanged()
        }
        iconList?.adapter = adapter

        // 设置按钮点击监听
        setOnClickListener(R.id.btn_set_icon)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_set_icon -> {
                // 获取已选中的图标
                val selectedItem = iconItems.firstOrNull { it.isSelected }
                selectedItem?.let { item ->
                    // 切换自定义图标

                    changeAppIcon(item.iconResId)

                } ?: run {
                    Toast.makeText(this, "请先选择一个图标", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 切换应用图标
     */
    private fun changeAppIcon(iconResId: Int) {
        // 检查是否支持自定义图标
        if (!iconChanger.isSupported()) {

            Toast.makeText(this,"当前系统版本不支持动态图标替换，请升级到Android 8.0+",Toast.LENGTH_LONG).show()
            // Returning here skips the dialog, so on unsupported systems nothing is saved and the
            // icon is not touched.
            return
        }
        showIconSetSuccDialog(iconResId)

    }


    /**
     * 清空已选中的图标
     */
    private fun clearSelectedIcon() {
        // Storing 0 matches no icon id, so on the next entry initData leaves every item
        // unselected.
        SPUtils.getInstance().put("SP_SELECTED_ICON", 0)
    }

    /**
     * 从SpUtils获取最后保存的图标（进入页面时调用）
     */
    private  fun getLastSelectedIcon(): Int {
        // 默认值为第一个图标（R.drawable.icon1）
        return SPUtils.getInstance().getInt("SP_SELECTED_ICON", R.drawable.icon1)
    }

    /**
     * 保存选中的图标资源ID到SpUtils（设置图标时调用）
     */
    private fun saveSelectedIcon(iconResId: Int) {
        // What is stored is the drawable resource id, not a list position, and initData compares
        // it against each item's iconResId.
        SPUtils.getInstance().put("SP_SELECTED_ICON", iconResId)
    }

    /**
     * 显示设置成功弹窗
     */
    private fun showIconSetSuccDialog(iconResId: Int) {
        IconSetSuccDialog.Builder(this)
            .setPassword(SPUtils.getInstance().getString("SP_PASSWORD"))
            .setListener(object : IconSetSuccDialog.OnListener {
                // The choice is saved and applied only when the dialog reports onConfirm, so
                // closing the dialog any other way leaves both unchanged.
                override fun onConfirm(dialog: BaseDialog?) {
                    // 保存选中图标到SpUtils
                    saveSelectedIcon(iconResId)

                    // The first icon (R.drawable.icon1) counts as the default. Choosing it calls
                    // restoreDefaultIcon instead of changeIcon, while its id is still saved like
                    // any other.
                    val defaultResId = iconItems[0].iconResId
                    if (iconResId == defaultResId) {
                        // 若是默认图标，调用切换为默认
                        iconChanger.restoreDefaultIcon()
                    } else {
                        // 切换为自定义图标
                        iconChanger.changeIcon(iconResId)
                    }
                }

            }).show()
    }
}
