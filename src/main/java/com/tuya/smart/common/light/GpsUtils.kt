/*
 * Small context lookups: whether the GPS location provider is enabled, and this app's package
 * name.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.location.LocationManager

object GpsUtils {
    fun isGpsOpen(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}

object PackageUtils {
    fun getPackageName(context: Context): String = context.packageName
}
