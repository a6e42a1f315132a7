package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.model.FollowUps
import java.util.ArrayList

class FollowUpAdapter(val context: Context?, val followupMethods: ArrayList<FollowUps>,
                      val setDateTime: ((followUp: FollowUps) -> Unit),
                      val uncheckFollowup: ((followUp: FollowUps) -> Unit),
                      val isTouchEnabled: Boolean = true
) : RecyclerView.Adapter<FollowUpAdapter.ItemsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.item_select_followup_method, parent, false)
        return ItemsViewHolder(inflatedView)
    }

    override fun getItemCount(): Int = followupMethods.size


    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        holder.items.findViewById<TextView>(R.id.txt_followup_name).text = followupMethods[position].name
        // The previous row's listener is removed before the state is set, so binding a recycled
        // holder fires no callback for the follow-up it showed before.
        holder.items.findViewById<CheckBox>(R.id.check_box_followUp).setOnCheckedChangeListener(null)
        holder.items.findViewById<CheckBox>(R.id.check_box_followUp).isChecked = followupMethods[position].isChecked
        holder.items.findViewById<CheckBox>(R.id.check_box_followUp).isEnabled = isTouchEnabled

        // The listener is attached after the state is set, so restoring a checked box during bind
        // does not fire it.
        holder.items.findViewById<CheckBox>(R.id.check_box_followUp)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    // Checking leaves isChecked to the callback; only unchecking clears the flag
                    // here.
                    setDateTime(followupMethods[position])
                else {
                    followupMethods[position].isChecked = false
                    uncheckFollowup(followupMethods[position])
                }
            }


    }


    class ItemsViewHolder(val items: View) : RecyclerView.ViewHolder(items)
}
