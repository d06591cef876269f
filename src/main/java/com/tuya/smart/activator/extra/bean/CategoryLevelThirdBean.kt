package com.tuya.smart.activator.extra.bean

import java.io.Serializable

/**
 * A device category picked by the user before pairing starts.
 */
class CategoryLevelThirdBean : Serializable
