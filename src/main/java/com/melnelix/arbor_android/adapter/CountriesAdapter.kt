package com.melnelix.arbor_android.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.model.CountriesResponse

class CountriesAdapter(
    val context: Context?, val allCountries: CountriesResponse,
    val selectedCountry: ((country: String) -> Unit)
) : RecyclerView.Adapter<CountriesAdapter.ItemsViewHolder>() {
    /**
     * -1 means no row is checked.
     */
    private var mCheckedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false)
        return ItemsViewHolder(inflatedView)
    }

    override fun getItemCount(): Int = allCountries.countries.size


    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        holder.items.findViewById<RadioButton>(R.id.checkbox_country).text = allCountries.countries[position]
        // Recycled holders are reset here, so only the row at mCheckedPosition shows as checked.
        // The listeners of an earlier bind are dropped first, so this can't fire them with that
        // bind's position.
        holder.items.findViewById<RadioButton>(R.id.checkbox_country).setOnCheckedChangeListener(null)
        holder.items.findViewById<RadioButton>(R.id.checkbox_country).setOnClickListener(null)
        holder.items.findViewById<RadioButton>(R.id.checkbox_country).isChecked = position == mCheckedPosition

        if(holder.items.findViewById<RadioButton>(R.id.checkbox_country).isChecked)
        {
            holder.items.findViewById<RadioButton>(R.id.checkbox_country).setTextColor(Color.BLACK)
            holder.items.findViewById<RadioButton>(R.id.checkbox_country).typeface = Typeface.DEFAULT_BOLD
        } else {
            holder.items.findViewById<RadioButton>(R.id.checkbox_country).setTextColor(Color.GRAY)
            holder.items.findViewById<RadioButton>(R.id.checkbox_country).typeface = Typeface.DEFAULT
        }

        // The click handler is attached only after the checked state changes
        holder.items.findViewById<RadioButton>(R.id.checkbox_country). setOnCheckedChangeListener{ buttonView, isChecked ->
            holder.items.findViewById<RadioButton>(R.id.checkbox_country). setOnClickListener{
                // Only the stored index changes here; the caller's callback rebinds the rows.
                mCheckedPosition = position
                selectedCountry(allCountries.countries[position])
            }
        }

    }


    class ItemsViewHolder(val items: View) : RecyclerView.ViewHolder(items)
}
