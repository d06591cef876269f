/*
 * Hosts a Wi-Fi choosing screen and handles the location checks that screen depends on. launch or
 * restart puts a fragment class and options into the intent, initBundle reads them back, and
 * initData creates that fragment in fl_container with the same options as its arguments. The
 * activity checks that GPS is on and that ACCESS_FINE_LOCATION is granted, and it either requests
 * the permission or offers a dialog that opens system settings. It reports each outcome to every
 * attached fragment that implements PermissionGrantListener. A receiver registered in initWidget
 * and removed in onDestroy reruns these checks when connectivity or location providers change, and
 * the flags hasPermission, hasRequestLocation and mDialogShow carry state between these paths.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.WindowManager
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.eventbus.event.ActivityCloseEvent
import com.tuya.smart.activator.ui.body.ui.contract.PermissionGrantListener
import com.tuya.smart.activator.ui.body.ui.fragment.BaseWifiChooseFragment
import com.tuya.smart.activator.ui.body.ui.fragment.WifiChooseFragment
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.CloseActivityEvent
import com.tuya.smart.common.light.ConfigModeHolder
import com.tuya.smart.common.light.GpsUtils
import com.tuya.smart.common.light.PackageUtils
import com.tuya.smart.common.light.StatusBarHelper
import com.tuya.smart.common.light.SwitchConfigTypeManager
import com.tuya.smart.common.light.ThemeColorUtils
import com.tuya.smart.common.light.getResString
import com.tuya.smart.common.light.startForResult
import com.tuya.smart.common.light.startWithAnim
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

/**
 * Implements ActivityCloseEvent so that onEvent can finish the screen when it receives a
 * CloseActivityEvent from the SDK event bus it registers with in initWidget.
 */
class WifiChooseActivity : HBaseActivity<BasePresenter>(), ActivityCloseEvent {
    /**
     * This single receiver instance is registered in initWidget and unregistered in onDestroy, so
     * both calls act on the same object.
     */
    private val mLocationReceiver = MyReceiver()
    private var clazz: Class<*>? = null
    private var uuid: String? = null
    private var isSupport5g: Boolean = false
    private var startType: WifiChooseType? = null

    /**
     * Stops a second settings dialog while one is already open; each dialog button sets it back to
     * false.
     */
    private var mDialogShow = false
    /**
     * Latest known grant state; checkLocationPermission, onRequestPermissionsResult and
     * updateNoPermissionTip update it, and checkWifiNetworkStatus reads it.
     */
    private var hasPermission = false
    /**
     * Set when a permission request is sent and cleared when its result arrives, so
     * checkLocationPermission never sends a second request while one is pending.
     */
    private var hasRequestLocation = false
    private var configMode: ConfigModeEnum? = null

    private val mLocationPermission: String = Manifest.permission.ACCESS_FINE_LOCATION

    companion object {
        const val START_TYPE = "type"
        const val UUID = "uuid"
        const val RESTART_TYPE = "restart_type"
        const val FRAGMENT_CLASS = "class"
        const val IS_SUPPORT_5G = "is_support_5g"
        /**
         * Request codes for startForResult and requestPermissions; onActivityResult and
         * onRequestPermissionsResult match on them.
         */
        const val REQUEST_OPEN_GPS = 0x1001
        const val REQUEST_OPEN_APP_DETAIL = 0x1002
        const val REQUEST_PERMISSION_LOCATION = 0x1003
        const val CONFIG_MODE = "config_mode"

        /**
         * context must be an Activity because it is cast for startWithAnim, and a non-Activity
         * context throws ClassCastException; a null context does nothing. The default requestCode
         * -1 is passed through unchanged.
         */
        fun launch(
            context: Context?,
            type: WifiChooseType = WifiChooseType.LIST_DEV,
            uuid: String = "",
            isSupport5g: Boolean = false,
            requestCode: Int = -1,
            animType: Int = 0,
            configMode: ConfigModeEnum? = null
        ) {
            context?.let { context ->
                Intent(context, WifiChooseActivity::class.java).apply {
                    putExtra(FRAGMENT_CLASS, WifiChooseFragment::class.java)
                    putExtra(START_TYPE, type)
                    putExtra(UUID, uuid)
                    putExtra(IS_SUPPORT_5G, isSupport5g)
                    putExtra(CONFIG_MODE, configMode)
                    (context as Activity).startWithAnim(
                        this,
                        requestCode = requestCode,
                        type = animType,
                        finishCurrentActivity = false
                    )
                    // A fresh launch always clears the retry flag, in contrast to restart.
                    ConfigModeHolder.setRetry(false)
                }
            }
        }

        /**
         * Sends no START_TYPE, UUID or IS_SUPPORT_5G, so initBundle leaves uuid and startType null
         * and isSupport5g false; it starts the activity with the plain startActivity and no
         * animation.
         */
        fun restart(
            context: Context?,
            type: RestartWifiChooseType = RestartWifiChooseType.RETRY,
            configMode: ConfigModeEnum? = null
        ) {
            context?.let { context ->
                Intent(context, WifiChooseActivity::class.java).apply {
                    putExtra(RESTART_TYPE, type)
                    putExtra(FRAGMENT_CLASS, WifiChooseFragment::class.java)
                    putExtra(CONFIG_MODE, configMode)
                    context.startActivity(this)

                    // RETRY sets the retry flag and BT_RETRY clears it; SWITCH, PASSWORD_ERROR and
                    // H5_RETRY leave it unchanged.
                    if (type == RestartWifiChooseType.RETRY) {
                        ConfigModeHolder.setRetry(true)
                    } else if (type == RestartWifiChooseType.BT_RETRY) {
                        ConfigModeHolder.setRetry(false)
                    }
                }
            }
        }
    }

    /**
     * When the permission is missing, it sends a request only if none is pending and marks the
     * state as not granted. When the permission is held, it tells the fragments first and then
     * sets hasPermission.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                mLocationPermission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!hasRequestLocation) {
                hasRequestLocation = true
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(mLocationPermission),
                    REQUEST_PERMISSION_LOCATION
                )
            }
            hasPermission = false
        } else {
            onPermissionGrant()
            hasPermission = true
        }
    }

    /**
     * Forwards the connection to each fragment that implements PermissionGrantListener; fragments
     * that do not implement it are skipped.
     */
    private fun onWifiConnected() {
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is PermissionGrantListener) {
                fragment.onWifiConnect()
            }
        }
    }

    private fun onPermissionGrant() {
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is PermissionGrantListener) {
                fragment.onPermissionGrant()
            }
        }
    }

    /**
     * If no attached fragment implements PermissionGrantListener, the loop body never runs and
     * hasPermission keeps its old value.
     */
    private fun updateNoPermissionTip(tip: Boolean) {
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is PermissionGrantListener) {
                fragment.onNoPermissionTip(tip)
                // Showing the tip (true) marks permission as missing and hiding it marks it as
                // held, for example tip=false gives hasPermission=true.
                hasPermission = !tip
            }
        }
    }

    /**
     * Handles only the two actions added in registerBroadcastReceiver and ignores a null intent.
     */
    private inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                    checkWifiNetworkStatus()
                } else if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                    onGpsStatusChanged()
                }
            }
        }
    }

    /**
     * Does nothing when Wi-Fi is not connected, so losing the connection leaves the tip and the
     * fragments as they were.
     */
    private fun checkWifiNetworkStatus() {
        val wifiStatus = Wifi.isWifiConnected()
        if (wifiStatus) {
            // On connect, the tip is shown or hidden from the current permission state before the
            // fragments are told about the connection, and of a grant only while permission is held.
            updateNoPermissionTip(!hasPermission)
            onWifiConnected()
            if (hasPermission) onPermissionGrant()
        }
    }

    /**
     * With GPS off, the tip is shown without touching the permission. With GPS on, the permission
     * is checked again, which can open the system request.
     */
    private fun onGpsStatusChanged() {
        val openStatus = GpsUtils.isGpsOpen(this)
        if (!openStatus) {
            updateNoPermissionTip(true)
        } else {
            checkLocationPermission()
        }
    }

    /**
     * Listens for connectivity changes and location-provider changes with one filter, so
     * MyReceiver has to tell the two apart by action.
     */
    private fun registerBroadcastReceiver() {

        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        this.registerReceiver(mLocationReceiver, filter)
    }

    override fun getLayoutResId(): Int = R.layout.activator_wifi_activity_wifi

    /**
     * Each value is cast with as?, so a missing or wrongly typed extra becomes null instead of
     * throwing.
     */
    override fun initBundle(bundle: Bundle?) {
        super.initBundle(bundle)
        bundle?.let {
            // HBaseActivity hands in the launching intent's extras here, under the keys launch and
            // restart put in the intent.
            clazz = it.getSerializable(FRAGMENT_CLASS) as? Class<*>
            uuid = it.getString(UUID)
            isSupport5g = it.getBoolean(IS_SUPPORT_5G, false)
            startType = it.getSerializable(START_TYPE) as? WifiChooseType
            configMode = it.getSerializable(CONFIG_MODE) as? ConfigModeEnum
        }
    }

    /**
     * Order: the fragment is committed first, then location is checked if the SSID comparison
     * matches, then the config mode is stored. The fragment receives the same four values that
     * initBundle read.
     */
    override fun initData() {
        super.initData()
        val fragment = clazz?.newInstance() as Fragment
        val bundle = Bundle()

        bundle.apply {
            putString(UUID, uuid)
            putBoolean(IS_SUPPORT_5G, isSupport5g)
            putSerializable(START_TYPE, startType)
            putSerializable(CONFIG_MODE, configMode)
        }

        // Loads the config-switch manager; the value itself is not used here.
        SwitchConfigTypeManager.instance

        // replace swaps out any fragment already in fl_container, so only the newest instance
        // receives the forwarded callbacks.
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
        val currentSsid = Wifi.getCurrentSsid()
        if (TextUtils.equals(currentSsid, "")) {
            if (!mDialogShow) {
                checkPermission()
            }
            mDialogShow = false
        }

        when {
            // Reads the extra from the intent itself, so an absent or null CONFIG_MODE, as restart
            // sends by default, falls back to EZ.
            intent.getSerializableExtra(CONFIG_MODE) is ConfigModeEnum -> {
                ConfigModeHolder.setConfigMode(intent.getSerializableExtra(CONFIG_MODE) as ConfigModeEnum)
            }
            else -> {
                ConfigModeHolder.setConfigMode(ConfigModeEnum.EZ)
            }
        }

    }

    /**
     * The status bar takes the theme's primary color, and the fourth argument tells
     * StatusBarHelper whether that color is light. Cancel records a tracker click and then behaves
     * like the back button.
     */
    override fun initToolbar() {
        val colorPrimary = ThemeColorUtils.getPrimaryColor()
        val isLightColor = ThemeColorUtils.isLightColor(ThemeColorUtils.getPrimaryColor())
        StatusBarHelper.setStatusBarColor(
            this, colorPrimary, true, isLightColor
        )

        findViewById<TextView>(R.id.tvCancel).setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            onBackPressed()
        }
    }

    /**
     * Starts the event-bus subscription and the broadcast receiver; onDestroy undoes both.
     */
    override fun initWidget() {
        super.initWidget()
        TuyaSdk.getEventBus().register(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        registerBroadcastReceiver()
    }

    /**
     * The app-details page and the permission request both clear hasRequestLocation, so the next
     * checkLocationPermission can ask again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_OPEN_APP_DETAIL || requestCode == REQUEST_PERMISSION_LOCATION) {
            hasRequestLocation = false
            // When one of these two codes comes back with no data, super is skipped.
            if (data == null) {
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clears the retry flag so a later screen does not inherit a retry state from this one.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterBroadcastReceiver()
        TuyaSdk.getEventBus().unregister(this)
        ConfigModeHolder.setRetry(false)
    }

    /**
     * Finishes only when the event lists the page key "activity_wifi_choose"; a null event or a
     * null page list is ignored.
     */
    override fun onEvent(event: CloseActivityEvent?) {
        if (event != null && event.closePages() != null && event.closePages()
                .contains("activity_wifi_choose")
        ) {
            finish()
        }

    }

    /**
     * Passes the new intent only to fragments of type BaseWifiChooseFragment; this activity's own
     * fields are not updated from it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is BaseWifiChooseFragment) {
                fragment.onNewIntent(intent)
            }
        }
    }

    /**
     * Only one permission is requested, so the code checks only grantResults[0]; an empty array,
     * which is possible when the request is cancelled, counts as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            hasRequestLocation = false
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGrant()
                hasPermission = true
            } else {
                // If a rationale should be shown, the denial can still be asked again, so only the
                // tip is shown. Otherwise the user is offered the app settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        mLocationPermission
                    )
                ) {
                    updateNoPermissionTip(true)
                } else {
                    showReopenLocationInfoDialog()
                }
            }
        }
    }

    /**
     * 检查所需权限与系统设置
     */
    fun checkPermission() {
        val openStatus = GpsUtils.isGpsOpen(this)
        if (!openStatus) {
            showOpenLocationInfoDialog()
        } else {
            checkLocationPermission()
        }
    }

    /**
     * Runs only on API 23 and later, where runtime permissions and
     * shouldShowRequestPermissionRationale exist, and only when no other dialog is open. Confirm
     * opens app settings and cancel shows the tip.
     */
    private fun showReopenLocationInfoDialog() {
        if (!mDialogShow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldShowRequestPermissionRationale(mLocationPermission)) {
                mDialogShow = true
                FamilyDialogUtils.showConfirmAndCancelDialog(
                    this,
                    getResString(R.string.ty_simple_confirm_title, this),
                    getResString(R.string.wifi_to_reopen_permission_location, this),
                    getResString(R.string.setup, this),
                    getResString(R.string.ty_cancel, this),
                    object : DialogClickListener() {
                        override fun onCancelClick() {
                            updateNoPermissionTip(true)
                            mDialogShow = false
                        }

                        override fun onConfirmClick() {
                            openAppSettingPage()
                            mDialogShow = false
                        }
                    })
            }
        }
    }

    /**
     * Throws IllegalArgumentException if the receiver is not registered, so it depends on
     * initWidget having run.
     */
    private fun unRegisterBroadcastReceiver() {
        this.unregisterReceiver(mLocationReceiver)
    }

    /**
     * Open so that both dialogs can override onConfirmClick and onCancelClick in anonymous
     * subclasses.
     */
    open class DialogClickListener : FamilyDialogUtils.ConfirmAndCancelListener


    /**
     * Asks the user to turn on location services. Confirm opens the system location settings and
     * cancel shows the no-permission tip.
     */
    private fun showOpenLocationInfoDialog() {
        if (!mDialogShow) {
            mDialogShow = true
            FamilyDialogUtils.showConfirmAndCancelDialog(
                this,
                getResString(R.string.ty_simple_confirm_title, this),
                getResString(R.string.ty_notify_location_setup, this),
                getResString(R.string.setup, this),
                getResString(R.string.ty_cancel, this),
                object : DialogClickListener() {
                    override fun onCancelClick() {
                        updateNoPermissionTip(true)
                        mDialogShow = false
                    }

                    override fun onConfirmClick() {
                        openLocationSettingPage()
                        mDialogShow = false
                    }
                })
        }
    }

    /**
     * Its result returns with REQUEST_OPEN_GPS, which onActivityResult sends on to super without
     * special handling.
     */
    fun openLocationSettingPage() {
        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
            startForResult(this@WifiChooseActivity, this, REQUEST_OPEN_GPS)
        }
    }

    fun openAppSettingPage() {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // Builds a package: URI from the app's package name so the settings screen opens on
            // this app's details page.
            data = Uri.fromParts("package", PackageUtils.getPackageName(this@WifiChooseActivity), null)
            startForResult(this@WifiChooseActivity, this, REQUEST_OPEN_APP_DETAIL)
        }
    }

    /**
     * Tells the current BaseWifiChooseFragment that the activity has come back from the stopped
     * state, for example after a settings page closes.
     */
    override fun onRestart() {
        super.onRestart()
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is BaseWifiChooseFragment) {
                fragment.onRestart()
            }
        }
    }

    /**
     * Passed through START_TYPE from launch to the fragment; restart leaves it unset.
     */
    enum class WifiChooseType {
        LIST_DEV, LIST_SEARCH, AUTO_SCAN, BLUE_SCAN, FAILURE_FEEDBACK_NEW, FAILURE_FEEDBACK_OLD
    }

    /**
     * Passed through RESTART_TYPE; restart reads it to decide how to set the retry flag.
     */
    enum class RestartWifiChooseType {
        RETRY, SWITCH, PASSWORD_ERROR, H5_RETRY, BT_RETRY
    }
}
