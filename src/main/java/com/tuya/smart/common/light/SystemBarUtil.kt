package com.tuya.smart.common.light

import android.app.Activity
import android.view.View
import android.view.WindowManager

object SystemBarUtil {
    /**
     * Colours the status bar; with [drawBackground] the window draws the bar's background itself,
     * which the colour needs to show. [isLight] asks for dark icons on a light colour.
     */
    @Suppress("DEPRECATION")
    fun setSystemBarColor(activity: Activity, color: Int, drawBackground: Boolean, isLight: Boolean) {
        val window = activity.window
        if (drawBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.statusBarColor = color
        val decorView = window.decorView
        decorView.systemUiVisibility = if (isLight) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}

object StatusBarHelper {
    fun setStatusBarColor(activity: Activity, color: Int, drawBackground: Boolean, isLight: Boolean) {
        SystemBarUtil.setSystemBarColor(activity, color, drawBackground, isLight)
    }
}
