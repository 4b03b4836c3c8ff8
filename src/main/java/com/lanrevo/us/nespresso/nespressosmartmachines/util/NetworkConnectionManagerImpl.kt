/*
 * Keeps a StateFlow of whether the default network offers internet. startListenNetworkState fills
 * it with an immediate check and then registers a default-network callback. From then on,
 * availability and loss events publish updates through the given coroutine scope, until
 * stopListenNetworkState unregisters the callback.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Follows the default network through ConnectivityManager while listening; the flow keeps the
 * last known state (null before the first one).
 */
class NetworkConnectionManagerImpl(
    context: Context,
    private val coroutineScope: CoroutineScope
) : NetworkConnectionManager {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val mutableIsNetworkConnected = MutableStateFlow<Boolean?>(null)
    override val isNetworkConnectedFlow: StateFlow<Boolean?> = mutableIsNetworkConnected

    /**
     * Makes repeated start or stop calls do nothing, so the one callback instance is registered or
     * unregistered only once per cycle.
     */
    private var listening = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = publish(true)

        // On loss the state is checked again rather than set to false, because another network may
        // already be active.
        override fun onLost(network: Network) = publish(isNetworkConnected())
    }

    private fun publish(connected: Boolean) {
        // Updates go through the given scope, so once that scope is cancelled, callback events no
        // longer change the flow.
        coroutineScope.launch { mutableIsNetworkConnected.value = connected }
    }

    override fun startListenNetworkState() {
        if (listening) return
        listening = true
        // The flow is filled before the callback is registered, so collectors see a real value at
        // once instead of the initial null.
        mutableIsNetworkConnected.value = isNetworkConnected()
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    override fun stopListenNetworkState() {
        if (!listening) return
        listening = false
        connectivityManager.unregisterNetworkCallback(callback)
    }

    override fun isNetworkConnected(): Boolean {
        // No active network gives false. Otherwise the INTERNET capability decides, and the older
        // NetworkInfo is read only when no capabilities are returned.
        val network = connectivityManager.activeNetwork ?: return false
        @Suppress("DEPRECATION")
        return connectivityManager.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ?: (connectivityManager.activeNetworkInfo?.isConnected == true)
    }
}
