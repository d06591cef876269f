// Stand-in for the vendor SDK's entry point: only its event bus, handed on to greenrobot's
// EventBus, which finds subscribers' onEvent methods by name.
package com.tuya.smart.sdk

import de.greenrobot.event.EventBus

object TuyaSdk {
    fun getEventBus(): EventBus = EventBus.getDefault()
}
