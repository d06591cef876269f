// Stand-in for the MVP library's presenter base, which this module uses but does not hold.
package com.tuya.smart.android.mvp.presenter

open class BasePresenter {
    open fun onDestroy() {
    }
}
