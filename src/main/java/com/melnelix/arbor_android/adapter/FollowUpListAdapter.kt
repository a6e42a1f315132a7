/*
 * Shows each follow-up method with its name and date-time, and sends taps back through
 * setDateTime. A tap on the title passes true as isEditingName, while a tap on the date text or
 * btn_date_time passes false. The adapter never changes followupMethods itself; the caller updates
 * the list and notifies the adapter.
 */
package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.model.FollowUps
import java.util.ArrayList

class FollowUpListAdapter(val context: Context?, val followupMethods: ArrayList<FollowUps>,
                          val setDateTime: ((followUp: FollowUps, isEditingName: Boolean) -> Unit)
) : RecyclerView.Adapter<FollowUpListAdapter.ItemsViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.item_select_followup_list, parent, false)
        return ItemsViewHolder(inflatedView)
    }

    override fun getItemCount(): Int = followupMethods.size


    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        holder.items.findViewById<TextView>(R.id.tv_followUpTitle).text = followupMethods[position].name
        holder.items.findViewById<TextView>(R.id.tv_date_time).text = followupMethods[position].followUpDateTime

        // Listeners are replaced on every bind, each using the position of that bind to pick the
        // item it reports.
        holder.items.findViewById<TextView>(R.id.tv_followUpTitle).setOnClickListener {
                setDateTime(followupMethods[position], true)
            }

        holder.items.findViewById<TextView>(R.id.tv_date_time).setOnClickListener {
            setDateTime(followupMethods[position], false)
        }

        // The button and the date text trigger the same date-time edit.
        holder.items.findViewById<TextView>(R.id.btn_date_time).setOnClickListener {
            setDateTime(followupMethods[position], false)
        }

    }

    class ItemsViewHolder(val items: View) : RecyclerView.ViewHolder(items)
}
