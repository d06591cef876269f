package com.tuya.smart.activator.ui.body.ui.contract

/**
 * What WifiChooseActivity tells its fragments about Wi-Fi and the location permission.
 */
interface PermissionGrantListener {
    fun onWifiConnect()

    fun onPermissionGrant()

    fun onNoPermissionTip(tip: Boolean)
}
