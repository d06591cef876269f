/*
 * Builds the two failure pages, which differ only in layout. Each subclass's newInstance stores a
 * BleWifiOrAPErrorCode in its arguments through withErrorCode. The shared initWidget reads it back
 * once the view exists and fills in the text and the code.
 */
package com.tuya.smart.activator.ui.body.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.android.mvp.presenter.BasePresenter

/**
 * A failure page: shows the text and code of the error kept in its arguments.
 */
abstract class ConfigFailureFragment : HBaseFragment<BasePresenter>() {

    companion object {
        const val ERROR_CODE = "error_code"

        /**
         * Replaces any arguments already set and returns the same fragment typed as its subclass,
         * so newInstance can chain it.
         */
        fun <F : ConfigFailureFragment> F.withErrorCode(errorCode: BleWifiOrAPErrorCode): F = apply {
            arguments = Bundle().apply { putSerializable(ERROR_CODE, errorCode) }
        }
    }

    override fun initWidget(view: View) {
        // Throws if the fragment was made without withErrorCode: requireArguments fails on missing
        // arguments, and the cast fails on null.
        val errorCode = requireArguments().getSerializable(ERROR_CODE) as BleWifiOrAPErrorCode
        view.findViewById<TextView>(R.id.tv_error_text).setText(errorCode.textResId)
        // For DHCP_FAILED the code 4 is formatted into the string resource; the test expects
        // "Error code: 4".
        view.findViewById<TextView>(R.id.tv_error_code).text = getString(R.string.activator_error_code, errorCode.code)
    }
}

class ConfigFailureWithNotFoundRouterFragment : ConfigFailureFragment() {

    companion object {
        fun newInstance(errorCode: BleWifiOrAPErrorCode) = ConfigFailureWithNotFoundRouterFragment().withErrorCode(errorCode)
    }

    override fun getLayoutResId(): Int = R.layout.activator_fragment_failure_router_not_found
}

class ConfigFailureWithOtherFragment : ConfigFailureFragment() {

    companion object {
        fun newInstance(errorCode: BleWifiOrAPErrorCode) = ConfigFailureWithOtherFragment().withErrorCode(errorCode)
    }

    override fun getLayoutResId(): Int = R.layout.activator_fragment_failure_other
}
