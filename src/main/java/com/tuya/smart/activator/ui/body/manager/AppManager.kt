package com.tuya.smart.activator.ui.body.manager

import android.app.Activity

/**
 * The open pairing screens, in the order they were created.
 */
class AppManager private constructor() {

    private val activities = ArrayList<Activity>()

    companion object {
        private val INSTANCE = AppManager()

        fun getInstance(): AppManager = INSTANCE
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Each screen leaves the list itself in onDestroy, so this walks a copy.
     */
    fun finishAllActivity() {
        activities.toList().forEach { it.finish() }
    }
}
