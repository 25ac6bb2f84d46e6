/*
 * Horizontal preview rows for the home page: PreviewAdapter shows a fixed list followed by one
 * extra "more" cell, and the subclasses only choose the item type, the name lambda and how the
 * thumbnail is drawn. Item clicks and the more cell each call a callback supplied by the caller.
 */
package com.velvibex.smvideo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.velvibex.smvideo.R
import com.velvibex.smvideo.db.entity.PrivateImageEntity
import com.velvibex.smvideo.db.entity.PrivateVideoEntity
import com.velvibex.smvideo.model.LocalVideo
import java.io.File

/**
 * 首页预览：各项之后是一个“更多”入口
 */
open class PreviewAdapter<T>(
    private val items: List<T>,
    private val onItemClick: (T) -> Unit,
    private val onMoreClick: () -> Unit,
    private val name: (T) -> String,
) : RecyclerView.Adapter<PreviewAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv_preview)
        val nameView: TextView = view.findViewById(R.id.tv_preview_name)
    }

    /**
     * One extra cell for "more", so an empty list still shows that single cell.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_preview, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Position items.size is the more cell; for example, with 3 items positions 0 to 2 bind
        // items and position 3 binds more.
        if (position == items.size) {
            // Holders are recycled, so the image and the click listener are reset here to drop
            // whatever a previous item left behind.
            holder.imageView.setImageDrawable(null)
            holder.nameView.text = "更多"
            holder.itemView.setOnClickListener { onMoreClick() }
            return
        }
        val item = items[position]
        holder.nameView.text = name(item)
        bindImage(item, holder.imageView)
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    protected open fun bindImage(item: T, imageView: ImageView) {
        // The default thumbnail is the platform play icon, and both video adapters keep it.
        imageView.setImageResource(android.R.drawable.ic_media_play)
    }
}

class ImagePreviewGridAdapter(images: List<PrivateImageEntity>, onItemClick: (PrivateImageEntity) -> Unit, onMoreClick: () -> Unit) :
    PreviewAdapter<PrivateImageEntity>(images, onItemClick, onMoreClick, { it.originName }) {

    override fun bindImage(item: PrivateImageEntity, imageView: ImageView) {
        // Loads the stored local file scaled to fill the cell, cropping the edges.
        Picasso.get().load(File(item.localPath)).fit().centerCrop().into(imageView)
    }
}

class VideoPreviewAdapter(videos: List<PrivateVideoEntity>, onItemClick: (PrivateVideoEntity) -> Unit, onMoreClick: () -> Unit) :
    PreviewAdapter<PrivateVideoEntity>(videos, onItemClick, onMoreClick, { it.name })

class LocalVideoPreviewAdapter(videos: List<LocalVideo>, onItemClick: (LocalVideo) -> Unit, onMoreClick: () -> Unit) :
    PreviewAdapter<LocalVideo>(videos, onItemClick, onMoreClick, { it.name })
