package com.tuya.smart.common.light

import android.graphics.Color

import androidx.core.graphics.ColorUtils

class ThemeColorManager private constructor() {

    companion object {
        val instance = ThemeColorManager()
    }

    fun getDefaultSystemBarColor(): Int = Color.BLACK

    fun getBackgroundColor(): Int = Color.parseColor("#F5F6F7")

    /**
     * A colour is light when its relative luminance is at least one half; dark icons suit it.
     */
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) >= 0.5
}

object ThemeColorUtils {
    fun getPrimaryColor(): Int = Color.parseColor("#FF5A28")

    fun isLightColor(color: Int): Boolean = ThemeColorManager.instance.isLightColor(color)
}
