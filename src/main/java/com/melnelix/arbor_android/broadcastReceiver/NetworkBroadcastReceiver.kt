package com.melnelix.arbor_android.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Registered for connectivity changes; tells the screen whether the device is online.
 */
class NetworkBroadcastReceiver(private val onConnectionChanged: (Boolean) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        onConnectionChanged(connectivityManager.activeNetworkInfo?.isConnected == true)
    }
}
