package com.tuya.smart.activator.ui.body.ui.fragment

import android.content.Intent

import com.tuya.smart.android.mvp.presenter.BasePresenter

/**
 * A fragment that WifiChooseActivity can host: it hands on the screen's new intents and restarts.
 */
abstract class BaseWifiChooseFragment : HBaseFragment<BasePresenter>() {

    open fun onNewIntent(intent: Intent) {

    }

    open fun onRestart() {

    }
}
