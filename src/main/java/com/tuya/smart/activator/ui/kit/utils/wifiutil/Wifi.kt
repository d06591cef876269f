package com.tuya.smart.activator.ui.kit.utils.wifiutil

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

/**
 * The phone's Wi-Fi state, read through the application context that the app's start hands in.
 */
@Suppress("DEPRECATION")
object Wifi {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun isWifiConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true
    }

    /**
     * The SSID without its quotes, or "" when Wi-Fi is not connected or the platform hides the
     * name (it does without location permission).
     */
    fun getCurrentSsid(): String {
        if (!isWifiConnected()) {
            return ""
        }
        val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = manager.connectionInfo?.ssid?.removeSurrounding("\"")
        return if (ssid == null || ssid == WifiManager.UNKNOWN_SSID) "" else ssid
    }
}
