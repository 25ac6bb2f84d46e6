/*
 * One list adapter serves both tabs: setItems swaps the list and the mode together, and each bound
 * row shows the buttons for that mode and forwards clicks to the callbacks given by
 * PrivateMediaActivity.
 */
package com.velvibex.smvideo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvibex.smvideo.R

/**
 * 私密/本地文件列表：本地项可导入；私密项可打开、删除、恢复
 */
class PrivateFileAdapter<T>(
    private val name: (T) -> String,
    private val onOpen: (T) -> Unit,
    private val onImport: (T) -> Unit,
    private val onDelete: (T) -> Unit,
    private val onRestore: (T) -> Unit,
) : RecyclerView.Adapter<PrivateFileAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_name)
        val importView: View = view.findViewById(R.id.btn_import)
        val deleteView: View = view.findViewById(R.id.btn_delete)
        val restoreView: View = view.findViewById(R.id.btn_restore)
    }

    private var items: List<T> = emptyList()
    /**
     * true shows delete and restore and allows opening a row; false shows only import.
     */
    private var privateList = true

    fun setItems(items: List<T>, privateList: Boolean) {
        this.items = items
        this.privateList = privateList
        // The whole list and the mode change at once, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_private_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.nameView.text = name(item)
        holder.importView.visibility = if (privateList) View.GONE else View.VISIBLE
        holder.deleteView.visibility = if (privateList) View.VISIBLE else View.GONE
        holder.restoreView.visibility = if (privateList) View.VISIBLE else View.GONE
        // Rows in local mode ignore taps; listeners on hidden buttons stay set, but a GONE view
        // cannot be tapped.
        holder.itemView.setOnClickListener { if (privateList) onOpen(item) }
        holder.importView.setOnClickListener { onImport(item) }
        holder.deleteView.setOnClickListener { onDelete(item) }
        holder.restoreView.setOnClickListener { onRestore(item) }
    }
}
