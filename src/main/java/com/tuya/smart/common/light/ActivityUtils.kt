package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.content.Intent

fun getResString(resId: Int, context: Context): String = context.getString(resId)

fun startForResult(activity: Activity, intent: Intent, requestCode: Int) {
    activity.startActivityForResult(intent, requestCode)
}

/**
 * Starts for a result when [requestCode] is 0 or more, else plainly. [type] 0 shows no transition,
 * any other type the platform's fade. [finishCurrentActivity] finishes this activity after.
 */
fun Activity.startWithAnim(intent: Intent, requestCode: Int, type: Int, finishCurrentActivity: Boolean) {
    if (requestCode >= 0) {
        startForResult(this, intent, requestCode)
    } else {
        startActivity(intent)
    }
    if (type == 0) {
        overridePendingTransition(0, 0)
    } else {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
    if (finishCurrentActivity) {
        finish()
    }
}
