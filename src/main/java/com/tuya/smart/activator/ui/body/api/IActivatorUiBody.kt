/*
 * The entry points a host app calls to start the Wi-Fi pairing screens by category, uuid or mode
 * type, or to close all of them.
 */
package com.tuya.smart.activator.ui.body.api

import android.app.Activity
import android.content.Context

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean

interface IActivatorUiBody {
    fun startActivator(context: Context, target: CategoryLevelThirdBean, extra: String?, flag: Boolean, type: Int)

    fun close()

    fun startActivatorByUuid(context: Activity, uuid: String)

    fun startActivatorByType(context: Activity, type: Int, extra: String?)
}

/**
 * Registered in ServiceLocator under this class's name by the app's start.
 */
abstract class ActivatorUiBodyService : IActivatorUiBody
