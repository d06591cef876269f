package com.tuya.smart.common.light

import android.content.Context
import android.content.Intent

/**
 * Base for a screen's companion: the one place that knows which class its intent opens.
 */
abstract class IntentCreator {
    abstract fun createIntent(context: Context): Intent
}
