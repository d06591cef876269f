// Stand-in for the analytics tracker: records nothing.
package com.tuya.android.tracker.core

import android.view.View

object ViewTrackerAgent {
    fun onClick(view: View) {
    }
}
