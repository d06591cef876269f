package com.tuya.smart.activator.ui.body.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity
import com.tuya.smart.activator.ui.body.ui.contract.PermissionGrantListener
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi

/**
 * Shows the phone's current Wi-Fi network, and a tip when the location permission it needs is
 * missing; a tap on the tip asks the screen to check again.
 */
class WifiChooseFragment : BaseWifiChooseFragment(), PermissionGrantListener {

    private var tvSsid: TextView? = null
    private var tvPermissionTip: TextView? = null

    override fun getLayoutResId(): Int = R.layout.activator_fragment_wifi_choose

    override fun initWidget(view: View) {
        tvSsid = view.findViewById(R.id.tv_ssid)
        tvPermissionTip = view.findViewById<TextView>(R.id.tv_permission_tip).apply {
            setOnClickListener { (activity as? WifiChooseActivity)?.checkPermission() }
        }
        refreshSsid()
    }

    private fun refreshSsid() {
        tvSsid?.text = Wifi.getCurrentSsid()
    }

    override fun onWifiConnect() = refreshSsid()

    override fun onPermissionGrant() = refreshSsid()

    override fun onNoPermissionTip(tip: Boolean) {
        tvPermissionTip?.visibility = if (tip) View.VISIBLE else View.GONE
    }

    override fun onNewIntent(intent: Intent) = refreshSsid()

    override fun onRestart() = refreshSsid()
}
