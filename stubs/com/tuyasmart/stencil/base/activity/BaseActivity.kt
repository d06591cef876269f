// Stand-in for the app framework's base screen, which this module extends but does not hold.
package com.tuyasmart.stencil.base.activity

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

open class BaseActivity : FragmentActivity() {

    open fun getPageName(): String = javaClass.simpleName

    open fun initToolbar() {
    }

    open fun initSystemBarColor() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSystemBarColor()
    }
}
