package com.tuya.smart.common.light

/**
 * Posted on the event bus to close the pages whose names it lists.
 */
class CloseActivityEvent(private val pages: List<String>) {
    fun closePages(): List<String> = pages
}
