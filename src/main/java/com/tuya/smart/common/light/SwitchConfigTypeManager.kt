package com.tuya.smart.common.light

/**
 * Switches between pairing modes; this module only loads it.
 */
class SwitchConfigTypeManager private constructor() {
    companion object {
        val instance by lazy { SwitchConfigTypeManager() }
    }
}
