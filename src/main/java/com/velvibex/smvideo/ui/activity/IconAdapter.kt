/*
 * Binds IconItem entries into a grid of image cells. Selection shows through the cell view's
 * selected state, and clicks are reported by adapter position.
 */
package com.velvibex.smvideo.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.velvibex.smvideo.R

/**
 * This adapter only reads isSelected; the owner of the list must update it and then notify the
 * adapter.
 */
data class IconItem(val iconResId: Int, var isSelected: Boolean)

/**
 * 图标网格，点击时回调位置，选中项显示选中背景
 */
class IconAdapter(
    private val items: List<IconItem>,
    private val onSelected: (Int) -> Unit
) : RecyclerView.Adapter<IconAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.iv_icon)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_icon, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.iconView.setImageResource(item.iconResId)
        holder.itemView.isSelected = item.isSelected
        // The position is read at click time, so it follows moved items; during updates it can be
        // NO_POSITION.
        holder.itemView.setOnClickListener { onSelected(holder.bindingAdapterPosition) }
    }
}
