/*
 * Forwards each activator entry point to an ActivatorUiBodyService found by class name in
 * ServiceLocator. The lookup is wrapped in LazyHelper, so it is deferred until a call first needs
 * the service.
 */
package com.tuya.smart.activator.ui.body.api

import android.app.Activity
import android.content.Context

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean
import com.tuya.smart.common.light.LazyHelper
import com.tuya.smart.common.light.ServiceLocator

object ActivatorUiBody : IActivatorUiBody {
    /**
     * The cast is to a non-null type, so if the locator has no service under this name, the first
     * call through getActivatorUiBodyService fails here.
     */
    private val serviceLazy = LazyHelper.create {
        ServiceLocator.getInstance()
                .findService(ActivatorUiBodyService::class.java.name) as ActivatorUiBodyService
    }

    override fun startActivator(context: Context, target: CategoryLevelThirdBean, extra: String?, flag: Boolean, type: Int) {
        getActivatorUiBodyService().startActivator(context, target, extra,flag, type)
    }

    override fun close() {
        getActivatorUiBodyService().close()
    }

    override fun startActivatorByUuid(context: Activity, uuid: String) {
        getActivatorUiBodyService().startActivatorByUuid(context, uuid)
    }

    override fun startActivatorByType(context: Activity, type: Int, extra: String?) {
        getActivatorUiBodyService().startActivatorByType(context, type, extra)
    }

    /**
     * All four overrides go through this accessor, so none of them touches the locator directly.
     */
    fun getActivatorUiBodyService(): ActivatorUiBodyService {
        return serviceLazy.value
    }
}
