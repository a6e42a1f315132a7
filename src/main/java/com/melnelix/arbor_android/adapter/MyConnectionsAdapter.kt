/*
 * Lists a user's connections from one ConnectionsResponse in a RecyclerView. Its
 * paperCardConnection entries come first and its connections entries follow, sharing one run of
 * positions. Each row is inflated from item_my_connections and filled with a name, title, company
 * name and a 64 by 64 profile image loaded through the shared ImageLoader. A background colour and
 * the visibility of two labels set the two kinds of row apart. Tapping a row passes the entry's
 * userId and its ConnectionTypesEnum connectionType string to the openConnectionProfile callback
 * supplied by the caller.
 */
package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.ConnectionTypesEnum
import com.melnelix.arbor_android.model.ConnectionsResponse
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import de.hdodenhof.circleimageview.CircleImageView

/**
 * context is nullable in the type, but onBindViewHolder dereferences it with !! for colour
 * lookups, so rows can only be bound while a non-null context was supplied.
 */
class MyConnectionsAdapter(val context: Context?, val connectionsList: ConnectionsResponse, val imageLoader: ImageLoader, val openConnectionProfile: (userId: Int, connectionType : String) -> Unit) :
    RecyclerView.Adapter<MyConnectionsAdapter.ItemsViewHolder>(){

    /**
     * Holds only the inflated row; every child view is looked up again with findViewById on each
     * bind rather than cached here.
     */
    class ItemsViewHolder(val items: View) : RecyclerView.ViewHolder(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        val items =
            LayoutInflater.from(context).inflate(R.layout.item_my_connections, parent, false)
        return ItemsViewHolder(items)
    }

    /**
     * The row count is the two list sizes added: for example, 2 paper card entries and 3 QR
     * entries give 5 rows.
     */
    override fun getItemCount(): Int {
        return connectionsList.connections.size + connectionsList.paperCardConnection.size
    }


    /**
     * The two branches below split positions at paperCardConnection.size, one taking positions
     * below it and the other positions at or above it, so at most one runs per call. With 2 paper
     * card entries, position 1 binds paperCardConnection[1] and position 3 binds connections[3 -
     * 2], which is connections[1].
     */
    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {

        // Paper card connections come first, followed by the QR connections
        if (connectionsList.paperCardConnection.size != 0 && position < connectionsList.paperCardConnection.size) {
            holder.items.findViewById<TextView>(R.id.txt_connection_name).apply {
                text = connectionsList.paperCardConnection.get(position).name
            }
            holder.items.findViewById<TextView>(R.id.txt_connection_title).apply {
                text = connectionsList.paperCardConnection.get(position).title
            }

            holder.items.findViewById<TextView>(R.id.txt_connection_company)
                .apply {
                    // The company is optional; a null userCompanyAttributes sets the text to null
                    // instead of failing.
                    this.text = connectionsList.paperCardConnection.get(position).userCompanyAttributes?.name
                }

            // Paper card rows get the accent colour and QR rows are reset to white below, because
            // a recycled holder keeps whatever background it was last given.
            holder.items.findViewById<RelativeLayout>(R.id.layout_connection).apply {
                this.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorAccent
                    )
                )
            }

            // A recycled view may have shown a QR row, so the image and labels are set here too.
            imageLoader.displayImage(
                connectionsList.paperCardConnection.get(position).profileImg,
                holder.items.findViewById<CircleImageView>(R.id.img_connection_pic),
                ImageSize(64,64)
            )
            holder.items.findViewById<TextView>(R.id.txt_pending_user).visibility = View.VISIBLE
            holder.items.findViewById<TextView>(R.id.txt_waiting_for_user).visibility = View.VISIBLE

            // The lambda captures position as it was at bind time and reads the paper card entry
            // again only when the row is tapped.
            holder.items.setOnClickListener { openConnectionProfile.invoke(connectionsList.paperCardConnection.get(position).userId, ConnectionTypesEnum.PAPER_CARD_CONNECTION.connectionType) }
        }

        if (connectionsList.connections.size != 0 && position >= connectionsList.paperCardConnection.size) {

            holder.items.findViewById<RelativeLayout>(R.id.layout_connection).apply {
                this.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.white
                    )
                )
            }

            holder.items.findViewById<TextView>(R.id.txt_connection_name).apply {
                // Subtracting the paper card count turns the adapter position into an index into
                // connections.
                text = connectionsList.connections.get(position - connectionsList.paperCardConnection.size).name
            }

            holder.items.findViewById<TextView>(R.id.txt_connection_title).apply {
                text = connectionsList.connections.get(position - connectionsList.paperCardConnection.size).title
            }

            holder.items.findViewById<TextView>(R.id.txt_connection_company)
                .apply {
                    this.text = connectionsList.connections.get(position - connectionsList.paperCardConnection.size).userCompanyAttributes?.name
                }

            imageLoader.displayImage(
                connectionsList.connections.get(position - connectionsList.paperCardConnection.size).profileImg,
                holder.items.findViewById<CircleImageView>(R.id.img_connection_pic),
                ImageSize(64,64)
            )

            // The pending and waiting labels are hidden for QR rows and shown for paper card rows.
            holder.items.findViewById<TextView>(R.id.txt_pending_user)
                .apply {
                    // GONE removes the pending label from the layout entirely, while the waiting
                    // label below is made INVISIBLE and so still keeps its space.
                    this.visibility = View.GONE
                }

            holder.items.findViewById<TextView>(R.id.txt_waiting_for_user)
                .apply {
                    this.visibility = View.INVISIBLE
                }


            // The userId is read from connections at tap time using the bound position and is
            // tagged with the QR connection type.
            holder.items.setOnClickListener { openConnectionProfile.invoke(connectionsList.connections.get(position-connectionsList.paperCardConnection.size).userId,
                ConnectionTypesEnum.QR_CONNECTION.connectionType) }
        }
    }
}
