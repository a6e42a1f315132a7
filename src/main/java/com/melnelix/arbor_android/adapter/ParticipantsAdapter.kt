/*
 * Shows a selectable list of a user's connections for a meeting, drawn from the two lists in one
 * ConnectionsResponse: paper card connections take the first positions and regular connections
 * take the rest. Each row's checkbox adds its user to, or removes them by userId from, the
 * matching caller-owned list (meetingPaperCardsPars or meetingArborParticipants), so the caller
 * sees every change through those same list objects. The callback addParticipantsToMeeting
 * receives both lists, paper cards first, when a box is unchecked and when the button on the last
 * row is tapped.
 */
package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.model.ConnectionsResponse
import com.melnelix.arbor_android.model.User
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The two nullable selection lists are shared with the caller and changed in place. When either
 * list is null, its rows still show but stay unchecked and no selection is kept for them.
 */
class ParticipantsAdapter(val context: Context?, val connectionsList: ConnectionsResponse, val imageLoader: ImageLoader, val meetingArborParticipants: ArrayList<User>?, val meetingPaperCardsPars: ArrayList<User>?, val addParticipantsToMeeting: (ArrayList<User>?, ArrayList<User>?) -> Unit) : RecyclerView.Adapter<ParticipantsAdapter.ItemsViewHolder>()
{
    class ItemsViewHolder(val items: View): RecyclerView.ViewHolder(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_meeting_participants, parent, false))

    override fun getItemCount(): Int {
        /**
         * Rows cover both lists: for example, 2 paper cards and 3 connections give 5 rows, at
         * positions 0 to 4.
         */
        return connectionsList.connections.size + connectionsList.paperCardConnection.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {

        // Paper card connections are listed first, followed by the regular connections
        if (position < connectionsList.paperCardConnection.size && connectionsList.paperCardConnection.isNotEmpty()) {
            holder.items.findViewById<TextView>(R.id.txt_connection_name).text = connectionsList.paperCardConnection[position].name
            holder.items.findViewById<TextView>(R.id.txt_connection_title).text = connectionsList.paperCardConnection[position].title
            // The company name is read through a nullable attribute object, so a connection
            // without one leaves the company field empty.
            holder.items.findViewById<TextView>(R.id.txt_connection_company).text = connectionsList.paperCardConnection[position].userCompanyAttributes?.name

            // The previous bind's listener is removed first, so setting the state of a recycled
            // row does not add or remove the user it showed before; the box follows the selection.
            holder.items.findViewById<CheckBox>(R.id.check_box_participants).setOnCheckedChangeListener(null)
            // Comparing with true turns a null selection list into an unchecked box.
            holder.items.findViewById<CheckBox>(R.id.check_box_participants).isChecked = meetingPaperCardsPars?.any { it.userId == connectionsList.paperCardConnection[position].userId} == true

            // The image is requested at 64 by 64 pixels for the round profile view.
            imageLoader.displayImage(connectionsList.paperCardConnection[position].profileImg, holder.items.findViewById<CircleImageView>(R.id.img_connection_pic), ImageSize(64, 64) )

            holder.items.findViewById<CheckBox>(R.id.check_box_participants).setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked)
                {
                    // Checking only adds the user to the list and does not call
                    // addParticipantsToMeeting. The caller receives the additions on the next
                    // uncheck or when the button is tapped.
                    meetingPaperCardsPars?.add(connectionsList.paperCardConnection[position])
                }
                else
                {
                    // Removal matches on userId, so every entry for that user leaves the list, not
                    // only the object added from this row.
                    meetingPaperCardsPars?.removeAll {it.userId == connectionsList.paperCardConnection[position].userId}
                    addParticipantsToMeeting(meetingPaperCardsPars, meetingArborParticipants)
                }
            }
        }
        else if (connectionsList.connections.isNotEmpty() && position >= connectionsList.paperCardConnection.size)
        {
            // Regular connections are indexed after the paper cards: with 2 paper cards, position
            // 3 reads connections[1].
            holder.items.findViewById<TextView>(R.id.txt_connection_name).text = connectionsList.connections[position - connectionsList.paperCardConnection.size].name
            holder.items.findViewById<TextView>(R.id.txt_connection_title).text = connectionsList.connections[position - connectionsList.paperCardConnection.size].title
            holder.items.findViewById<TextView>(R.id.txt_connection_company).text = connectionsList.connections[position - connectionsList.paperCardConnection.size].userCompanyAttributes?.name

            holder.items.findViewById<CheckBox>(R.id.check_box_participants).setOnCheckedChangeListener(null)
            holder.items.findViewById<CheckBox>(R.id.check_box_participants).isChecked = meetingArborParticipants?.any { it.userId == connectionsList.connections[position - connectionsList.paperCardConnection.size].userId } == true

            imageLoader.displayImage(connectionsList.connections[position - connectionsList.paperCardConnection.size].profileImg, holder.items.findViewById<CircleImageView>(R.id.img_connection_pic), ImageSize(64, 64) )

            holder.items.findViewById<CheckBox>(R.id.check_box_participants).setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked)
                {
                    meetingArborParticipants?.add(connectionsList.connections[position - connectionsList.paperCardConnection.size])
                }
                else
                {
                    meetingArborParticipants?.removeAll { it.userId == connectionsList.connections[position - connectionsList.paperCardConnection.size].userId }
                    addParticipantsToMeeting(meetingPaperCardsPars, meetingArborParticipants)
                }
            }
        }

        // Only the last row, at position itemCount - 1, shows the add button; with 5 rows, that is
        // position 4.
        if (position == itemCount - 1) {
            holder.items.findViewById<TextView>(R.id.btn_add_participant).visibility = View.VISIBLE
            holder.items.findViewById<TextView>(R.id.btn_add_participant).setOnClickListener {
                addParticipantsToMeeting(meetingPaperCardsPars, meetingArborParticipants)
            }
        }
        else
        {
            // The button is hidden on the other rows because a recycled view may still show it
            // from an earlier bind as the last row.
            holder.items.findViewById<TextView>(R.id.btn_add_participant).visibility = View.GONE
        }
    }
}
