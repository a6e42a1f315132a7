/*
 * Shows participants as a picture plus a name, merging two optional User lists into one run of
 * positions. Arbor card participants come first and paper card participants follow them. Both list
 * sizes are worked out once at construction, with null treated as empty. getItemCount and
 * onBindViewHolder both read these stored sizes to decide which list a position belongs to.
 */
package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.model.User
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ParticipantImagesNamesAdapter(
    val context: Context?,
    val paperCardsParticipants: ArrayList<User>?,
    val arborCardParticipants: ArrayList<User>?,
    val imageLoader: ImageLoader
) :
    RecyclerView.Adapter<ParticipantImagesNamesAdapter.ItemsViewHolder>() {

    /**
     * Worked out once when the adapter is created, so later changes to the list do not change this
     * value; null and empty both give 0.
     */
    val arborPartipantsSize = if (arborCardParticipants.isNullOrEmpty()) 0 else arborCardParticipants.size
    val papercardParticipantsSize = if (paperCardsParticipants.isNullOrEmpty())0 else paperCardsParticipants.size



    class ItemsViewHolder(val items: View) : RecyclerView.ViewHolder(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        val items = LayoutInflater.from(context)
            .inflate(R.layout.item_selected_participants_names, parent, false)
        return ItemsViewHolder(items)
    }

    override fun getItemCount(): Int {
        // For example, 3 arbor card and 2 paper card participants give 5 rows.
        return arborPartipantsSize + papercardParticipantsSize
    }

    /**
     * Positions below arborPartipantsSize go to the first branch and the rest to the second; the
     * two tests exclude each other, so at most one branch binds a given row.
     */
    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {

        // Arbor card participants come first, followed by the paper card participants
        if (!arborCardParticipants.isNullOrEmpty() && arborPartipantsSize > position) {
            imageLoader.displayImage(
                arborCardParticipants[position].profileImg,
                holder.items.findViewById<CircleImageView>(R.id.img_profile),
                ImageSize(64, 64)
            )
            holder.items.findViewById<TextView>(R.id.tv_participantName).apply {
                text = arborCardParticipants[position].name
            }

        }

        // Subtracting arborPartipantsSize gives the paper card index: with 3 arbor participants,
        // position 4 reads paperCardsParticipants[1]. When the arbor list is null or empty the
        // offset is 0, so every position reads the paper card list directly.
        if (!paperCardsParticipants.isNullOrEmpty() && position >=arborPartipantsSize) {
            imageLoader.displayImage(
                paperCardsParticipants[position - arborPartipantsSize].profileImg,
                holder.items.findViewById<CircleImageView>(R.id.img_profile),
                ImageSize(64, 64)
            )
            holder.items.findViewById<TextView>(R.id.tv_participantName).apply {
                text = paperCardsParticipants[position - arborPartipantsSize].name
            }
        }

    }
}
