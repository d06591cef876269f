package com.tuya.smart.activator.ui.body.eventbus.event

import com.tuya.smart.common.light.CloseActivityEvent

/**
 * A screen that the event bus tells to close; the bus finds onEvent by its name.
 */
interface ActivityCloseEvent {
    fun onEvent(event: CloseActivityEvent?)
}
