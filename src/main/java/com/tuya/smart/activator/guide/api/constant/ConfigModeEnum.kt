package com.tuya.smart.activator.guide.api.constant

/**
 * The pairing modes; [type] is the number the pairing API's callers pass for each.
 */
enum class ConfigModeEnum(val type: Int) {
    EZ(0),
    AP(1),
    BLE_WIFI(2)
}
