/*
 * Implements the pairing service that ActivatorUiBodyApp registers. Every start call opens
 * WifiChooseActivity through its launch helper, with the caller's number turned into a
 * ConfigModeEnum by configModeOf. close finishes the screens AppManager holds.
 */
package com.tuya.smart.activator.ui.body.api

import android.app.Activity
import android.content.Context

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.body.manager.AppManager
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity

class ActivatorUiBodyServiceImpl : ActivatorUiBodyService() {

    /**
     * Only flag and type reach the screen; target and extra are dropped. Flag true asks for 5 GHz
     * support, and type 1 opens the screen in AP mode.
     */
    override fun startActivator(context: Context, target: CategoryLevelThirdBean, extra: String?, flag: Boolean, type: Int) {
        WifiChooseActivity.launch(context, isSupport5g = flag, configMode = configModeOf(type))
    }

    override fun close() {
        AppManager.getInstance().finishAllActivity()
    }

    override fun startActivatorByUuid(context: Activity, uuid: String) {
        WifiChooseActivity.launch(context, uuid = uuid)
    }

    override fun startActivatorByType(context: Activity, type: Int, extra: String?) {
        WifiChooseActivity.launch(context, configMode = configModeOf(type))
    }

    /**
     * null for a type that names no mode: the screen then falls back to EZ.
     */
    private fun configModeOf(type: Int): ConfigModeEnum? = ConfigModeEnum.values().firstOrNull { it.type == type }
}
