package com.tuya.smart.common.light

/**
 * Services registered by name, most often the name of the abstract class they implement.
 */
class ServiceLocator private constructor() {

    private val services = HashMap<String, Any>()

    companion object {
        private val INSTANCE = ServiceLocator()

        fun getInstance(): ServiceLocator = INSTANCE
    }

    fun registerService(name: String, service: Any) {
        services[name] = service
    }

    fun findService(name: String): Any? = services[name]
}
