package com.tuya.smart.activator.ui.body

import android.app.Application

import com.tuya.smart.activator.ui.body.api.ActivatorUiBodyService
import com.tuya.smart.activator.ui.body.api.ActivatorUiBodyServiceImpl
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.tuya.smart.common.light.ServiceLocator

/**
 * The app's start: hands the Wi-Fi helper its context and registers the pairing service.
 */
class ActivatorUiBodyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Wifi.init(this)
        ServiceLocator.getInstance()
            .registerService(ActivatorUiBodyService::class.java.name, ActivatorUiBodyServiceImpl())
    }
}
