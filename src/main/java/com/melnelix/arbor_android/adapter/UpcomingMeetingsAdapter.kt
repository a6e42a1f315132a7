/*
 * Binds a list of meetings into RecyclerView rows, showing each meeting's title, time and
 * location, and passes taps to the callbacks the owner supplies. The adapter never navigates or
 * opens maps itself. The start and edit buttons hand the row's meetingId to their callbacks, and a
 * tap on the location hands its locationAttributes, which may be null, to openInMaps.
 */
package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.model.MeetingGeneralData
import com.melnelix.arbor_android.model.UserAddress

/**
 * meetingData is read by index on every bind, so a change to the list shows in the rows only after
 * this adapter is notified of it.
 */
class UpcomingMeetingsAdapter(
    val context: Context?,
    val meetingData: ArrayList<MeetingGeneralData>,
    val goToStartMeetingFragment:(Long)->Unit,
    val goToEditMeetingFragment:(Long)->Unit,
    val openInMaps:(UserAddress?)->Unit
)
    : RecyclerView.Adapter<UpcomingMeetingsAdapter.ItemsViewHolder>() {

    //inflate your layout and pass it to view holder
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemsViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_upcoming_meetings, parent, false)
        return ItemsViewHolder(view)
    }

    //give size for list
    override fun getItemCount(): Int {
        return meetingData.size
    }

    //assign data to your item
    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        holder.items.findViewById<TextView>(R.id.txt_meeting_title).text = meetingData[position].meetingTitle
        holder.items.findViewById<TextView>(R.id.txt_date_time).text = meetingData[position].meetingTime
        // Shown as "name, details"; a missing part is left out, so no location gives an empty label.
        holder.items.findViewById<TextView>(R.id.txt_meetingLocation).text = listOfNotNull(meetingData[position].locationAttributes?.name, meetingData[position].locationAttributes?.details).joinToString(", ")
        holder.items.findViewById<TextView>(R.id.txt_meetingLocation).setOnClickListener {
            openInMaps(meetingData[position].locationAttributes)
        }

        holder.items.findViewById<AppCompatButton>(R.id.btn_startMeeting).setOnClickListener {
            goToStartMeetingFragment(meetingData[position].meetingId)
        }

        holder.items.findViewById<TextView>(R.id.btn_editMeeting).setOnClickListener {
            goToEditMeetingFragment(meetingData[position].meetingId)
        }

    }

    /**
     * Holds only the row's root view, so the child views are looked up by id again on every bind.
     */
    class ItemsViewHolder(items: View) : RecyclerView.ViewHolder(items) {
        val items: View

        init {
            this.items = items
        }
    }
}
