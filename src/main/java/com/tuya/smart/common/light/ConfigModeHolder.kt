package com.tuya.smart.common.light

import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum

/**
 * The running pairing's mode, and whether it is a retry.
 */
object ConfigModeHolder {
    private var retry = false
    private var configMode = ConfigModeEnum.EZ

    fun setRetry(retry: Boolean) {
        this.retry = retry
    }

    fun isRetry(): Boolean = retry

    fun setConfigMode(configMode: ConfigModeEnum) {
        this.configMode = configMode
    }

    fun getConfigMode(): ConfigModeEnum = configMode
}
