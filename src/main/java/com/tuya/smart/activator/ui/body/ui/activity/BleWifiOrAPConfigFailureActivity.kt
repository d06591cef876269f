/*
 * Shows the result screen after a failed BLE, Wi-Fi or AP pairing. start() puts a page type and an
 * error code into the intent extras. HBaseActivity.onCreate hands those extras to initBundle,
 * which reads them back. It then calls initData, which picks one of two failure fragments from the
 * page type and passes the error code on to it. The same fragment-picking step also chooses the
 * themed, immersive system bar.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.activator.ui.body.ui.fragment.ConfigFailureWithNotFoundRouterFragment
import com.tuya.smart.activator.ui.body.ui.fragment.ConfigFailureWithOtherFragment
import com.tuya.smart.activator.ui.body.ui.fragment.HBaseFragment
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.IntentCreator
import com.tuya.smart.common.light.ThemeColorManager

internal class BleWifiOrAPConfigFailureActivity : HBaseActivity<BasePresenter>() {

    /**
     * Both fields are lateinit and are set only in initBundle. If the activity starts without
     * these extras, initData throws when it reads pageType.
     */
    private lateinit var pageType: BleWifiErrorPagerType
    private lateinit var errorCode: BleWifiOrAPErrorCode

    companion object : IntentCreator(){

        const val PAGE_TYPE = "page_type"

        const val ERROR_CODE = "error_code"

        override fun createIntent(context: Context): Intent {
            return Intent(context,BleWifiOrAPConfigFailureActivity::class.java)
        }

        /**
         * A null context starts nothing. Both enums are passed as Serializable extras, which is
         * why initBundle uses getSerializable.
         */
        fun start(context: Context?, pageType: BleWifiErrorPagerType, errorCode:BleWifiOrAPErrorCode ){
            context?.startActivity(createIntent(context).putExtra(PAGE_TYPE, pageType)
                .putExtra(ERROR_CODE,errorCode))
        }

    }

    /**
     * replace removes whatever fragment fl_container already holds, so only one failure page is
     * shown at a time.
     */
    private fun <T : BasePresenter?> switchFragment(fragment: HBaseFragment<T>) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, fragment)
            .commit()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activator_activity_bluetooth_failure
    }

    override fun initBundle(bundle: Bundle?) {
        super.initBundle(bundle)
        bundle?.let {
            // A missing key gives null here, and the cast to a non-null enum type then throws.
            pageType = it.getSerializable(PAGE_TYPE) as BleWifiErrorPagerType
            errorCode = it.getSerializable(ERROR_CODE) as BleWifiOrAPErrorCode
        }
    }

    override fun initData() {
        super.initData()
        // Any value other than NOT_FOUND_ROUTER, which today means OTHER, falls through to the
        // generic failure fragment.
        if(pageType === BleWifiErrorPagerType.NOT_FOUND_ROUTER){
            switchFragment(ConfigFailureWithNotFoundRouterFragment.newInstance(errorCode))
        }else{
            switchFragment(ConfigFailureWithOtherFragment.newInstance(errorCode))
        }
    }

    override fun systemBarColor(): Int {
        return ThemeColorManager.instance.getBackgroundColor()
    }

    /**
     * Returning true makes HBaseActivity.initSystemBarColor paint the bar with the background
     * color above.
     */
    override fun needImmerseSystemBar(): Boolean {
        return true
    }

    enum class BleWifiErrorPagerType {
        NOT_FOUND_ROUTER,
        OTHER
    }

}
