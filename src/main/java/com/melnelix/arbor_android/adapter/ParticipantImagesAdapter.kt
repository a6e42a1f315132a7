/*
 * Shows a row of circular participant profile pictures. Each string in participantsProfilePic is
 * an image URI that is handed, by position, to the shared ImageLoader. The loader loads it into
 * img_profile of an item_selected_participants view at a 64 by 64 target size, and no text or
 * click handling is attached.
 */
package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.R
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ParticipantImagesAdapter(
    val context: Context?,
    val participantsProfilePic: ArrayList<String>,
    val imageLoader: ImageLoader) : RecyclerView.Adapter<ParticipantImagesAdapter.ItemsViewHolder>() {

    class ItemsViewHolder(val items: View) : RecyclerView.ViewHolder(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        val items = LayoutInflater.from(context).inflate(R.layout.item_selected_participants, parent, false)
        return ItemsViewHolder(items)
    }

    /**
     * One row per string in participantsProfilePic; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
       return participantsProfilePic.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {

        imageLoader.displayImage(participantsProfilePic[position],holder.items.findViewById<CircleImageView>(R.id.img_profile),ImageSize(64,64))
    }
}
