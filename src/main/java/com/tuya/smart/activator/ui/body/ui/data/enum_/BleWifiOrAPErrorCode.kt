package com.tuya.smart.activator.ui.body.ui.data.enum_

import com.tuya.smart.activator.ui.body.R

/**
 * Why a BLE+Wi-Fi or AP pairing failed: the code the device reports and the text shown for it.
 */
enum class BleWifiOrAPErrorCode(val code: Int, val textResId: Int) {
    ROUTER_NOT_FOUND(1, R.string.activator_error_router_not_found),
    PASSWORD_WRONG(2, R.string.activator_error_password_wrong),
    ROUTER_CONNECT_FAILED(3, R.string.activator_error_router_connect_failed),
    DHCP_FAILED(4, R.string.activator_error_dhcp_failed),
    CLOUD_CONNECT_FAILED(5, R.string.activator_error_cloud_failed)
}
