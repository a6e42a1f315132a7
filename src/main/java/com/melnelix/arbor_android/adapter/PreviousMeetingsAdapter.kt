/*
 * Binds a list of past meeting summaries to rows, each showing the title, the follow-up count and
 * the brief. Taps hand the row's meetingId to one of two caller callbacks: the row itself and its
 * see-participants button open the details view, and the edit button opens editing.
 */
package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.model.MeetingGeneralData

class PreviousMeetingsAdapter(val context: Context?, val previousMeetingData: ArrayList<MeetingGeneralData>, val goToEditMeetingFragment: (Long) -> Unit, val goToViewMeetingDetailsFragment: (Long) -> Unit) : RecyclerView.Adapter<PreviousMeetingsAdapter.ItemsViewHolder>()
{
    class ItemsViewHolder(val items: View): RecyclerView.ViewHolder(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_previous_meetings, parent, false))

    override fun getItemCount(): Int {
        return previousMeetingData.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        // Listeners are set again on every bind, replacing those left from the item a recycled
        // view showed before.
        holder.items.setOnClickListener { goToViewMeetingDetailsFragment(previousMeetingData[position].meetingId) }
        holder.items.findViewById<TextView>(R.id.txt_meeting_title).text = previousMeetingData[position].meetingTitle
        // The count is written as a number, then a space, then the string resource text, such as 3
        // followed by that label.
        holder.items.findViewById<TextView>(R.id.tv_follow_up_action).text = "" + previousMeetingData[position].numberOfFollowUp + " " + context?.resources?.getString(R.string.followup_action_items)
        holder.items.findViewById<TextView>(R.id.tv_meeting_brief).text = previousMeetingData[position].meetingBrief

        holder.items.findViewById<TextView>(R.id.btn_edit).setOnClickListener {
            goToEditMeetingFragment(previousMeetingData[position].meetingId)
        }

        holder.items.findViewById<TextView>(R.id.btn_see_participants).setOnClickListener {
            goToViewMeetingDetailsFragment(previousMeetingData[position].meetingId)
        }
    }
}
