package com.tuya.smart.common.light

object LazyHelper {
    /**
     * The value is made on the first read and kept after that.
     */
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
