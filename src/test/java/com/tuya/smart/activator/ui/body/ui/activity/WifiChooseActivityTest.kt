/*
 * Tests WifiChooseActivity under Robolectric, with Wi-Fi, GPS and the fine-location permission
 * faked through shadows. setUp starts each test with GPS on, Wi-Fi connected to "Home" and the
 * permission granted; tests change these before or after opening the screen. open launches the
 * screen from a plain host the way callers do and builds it from the started intent. The helper
 * extensions read the hosted WifiChooseFragment's SSID line and tip. Paths that run through
 * dialogs are stepped by idling the main looper and clicking the latest AlertDialog.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity.Companion.REQUEST_OPEN_APP_DETAIL
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity.Companion.REQUEST_OPEN_GPS
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity.Companion.REQUEST_PERMISSION_LOCATION
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity.RestartWifiChooseType
import com.tuya.smart.activator.ui.body.ui.contract.PermissionGrantListener
import com.tuya.smart.activator.ui.body.ui.fragment.WifiChooseFragment
import com.tuya.smart.common.light.CloseActivityEvent
import com.tuya.smart.common.light.ConfigModeHolder
import com.tuya.smart.common.light.ThemeColorUtils
import com.tuya.smart.sdk.TuyaSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class WifiChooseActivityTest {
    /**
     * A bare listener fragment that counts onPermissionGrant calls. It checks whether the screen
     * reports a grant to the fragments it hosts.
     */
    class GrantCounter : Fragment(), PermissionGrantListener {
        var grants = 0
        override fun onWifiConnect() {}
        override fun onPermissionGrant() { grants++ }
        override fun onNoPermissionTip(tip: Boolean) {}
    }

    /**
     * The Application Robolectric built from the manifest. Its system services are the ones Wifi
     * reads through its application context.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val permission = Manifest.permission.ACCESS_FINE_LOCATION

    @Before
    fun setUp() {
        setGps(true)
        setWifi("Home")
        shadowOf(app).grantPermissions(permission)
    }

    /**
     * Sets the GPS provider flag that GpsUtils.isGpsOpen reads.
     */
    private fun setGps(on: Boolean) =
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    /** A null ssid turns Wi-Fi off. */
    private fun setWifi(ssid: String?) {
        // Wifi.isWifiConnected reads this network info, so DISCONNECTED makes getCurrentSsid
        // return "" before it looks at any SSID.
        val state = if (ssid == null) NetworkInfo.State.DISCONNECTED else NetworkInfo.State.CONNECTED
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state))
        val info = ShadowWifiInfo.newInstance()
        // getCurrentSsid treats UNKNOWN_SSID as a hidden name and returns "".
        shadowOf(info).setSSID(ssid ?: WifiManager.UNKNOWN_SSID)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    /**
     * The -1 default means a plain start. The assertion checks that the request code reaches the
     * started intent unchanged, -1 included.
     */
    private fun open(requestCode: Int = -1, configMode: ConfigModeEnum? = null): ActivityController<WifiChooseActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WifiChooseActivity.launch(host, WifiChooseActivity.WifiChooseType.AUTO_SCAN, "u1", true, requestCode, 0, configMode)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        // setup runs create through resume, so the fragment's view and its first SSID read exist
        // when open returns.
        return Robolectric.buildActivity(WifiChooseActivity::class.java, started.intent).setup()
    }

    private val WifiChooseActivity.fragment
        get() = supportFragmentManager.findFragmentById(R.id.fl_container) as WifiChooseFragment

    private fun WifiChooseActivity.ssid() = fragment.requireView().findViewById<TextView>(R.id.tv_ssid).text.toString()

    private fun WifiChooseActivity.tipShown() =
        fragment.requireView().findViewById<View>(R.id.tv_permission_tip).visibility == View.VISIBLE

    /**
     * Idles first so that a dialog posted to the main looper is showing, and checks that it is the
     * one with this message. Idles again after the click so the button's handler has run.
     */
    private fun clickDialog(button: Int, message: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(message), shadowOf(dialog).message)
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun launchShowsTheFragmentWithItsArgumentsAndHoldsTheMode() {
        // Set beforehand so the assertion below shows that opening the screen clears the retry
        // flag.
        ConfigModeHolder.setRetry(true)
        val activity = open(requestCode = 7, configMode = ConfigModeEnum.AP).get()
        val args = activity.fragment.requireArguments()
        assertEquals("u1", args.getString(WifiChooseActivity.UUID))
        assertTrue(args.getBoolean(WifiChooseActivity.IS_SUPPORT_5G))
        assertEquals(WifiChooseActivity.WifiChooseType.AUTO_SCAN, args.getSerializable(WifiChooseActivity.START_TYPE))
        assertEquals(ConfigModeEnum.AP, args.getSerializable(WifiChooseActivity.CONFIG_MODE))
        assertEquals(ConfigModeEnum.AP, ConfigModeHolder.getConfigMode())
        assertFalse(ConfigModeHolder.isRetry())
        // "Home" comes from setUp and was read through Wifi.getCurrentSsid when the fragment's
        // view was built.
        assertEquals("Home", activity.ssid())

        // A null mode still writes the holder, falling back to EZ rather than keeping AP from the
        // first screen.
        open(configMode = null)
        assertEquals(ConfigModeEnum.EZ, ConfigModeHolder.getConfigMode())
    }

    @Test
    fun restartSetsTheRetryFlagByTypeAndRefreshesTheOpenScreen() {
        val controller = open()
        val activity = controller.get()
        WifiChooseActivity.restart(activity, RestartWifiChooseType.RETRY)
        assertTrue(ConfigModeHolder.isRetry())
        WifiChooseActivity.restart(activity, RestartWifiChooseType.SWITCH)
        assertTrue(ConfigModeHolder.isRetry())
        WifiChooseActivity.restart(activity, RestartWifiChooseType.BT_RETRY)
        assertFalse(ConfigModeHolder.isRetry())

        setWifi("Office")
        // The intent that restart started is delivered to the open screen as a new intent, and the
        // fragment re-reads the SSID.
        controller.newIntent(shadowOf(activity).nextStartedActivity)
        assertEquals("Office", activity.ssid())
        setWifi("Lab")
        // Stopping and restarting the same activity also re-reads the SSID, which is now "Lab".
        controller.pause().stop().restart()
        assertEquals("Lab", activity.ssid())
    }

    @Test
    fun noSsidWithGpsOffAsksToOpenLocation() {
        // With no SSID and GPS off, the screen is expected to ask for location and keep the tip
        // hidden until that dialog is declined.
        setWifi(null)
        setGps(false)
        val activity = open().get()
        assertFalse(activity.tipShown())
        clickDialog(AlertDialog.BUTTON_NEGATIVE, R.string.ty_notify_location_setup)
        assertTrue(activity.tipShown())

        // Tapping the tip calls checkPermission, which shows the dialog again. Accepting it opens
        // the location settings for a result.
        activity.fragment.requireView().findViewById<View>(R.id.tv_permission_tip).performClick()
        clickDialog(AlertDialog.BUTTON_POSITIVE, R.string.ty_notify_location_setup)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.action)
        assertEquals(REQUEST_OPEN_GPS, started.requestCode)
    }

    @Test
    fun missingPermissionIsRequestedOnceThenGrantedOrDenied() {
        shadowOf(app).denyPermissions(permission)
        setWifi(null)
        val activity = open().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(REQUEST_PERMISSION_LOCATION, request.requestCode)
        // A second check while the first request is pending must leave the last request unchanged,
        // so the user is not asked twice.
        activity.checkPermission()
        assertSame(request, shadowOf(activity).lastRequestedPermission)

        setWifi("Home")
        // A grant makes the screen re-read the SSID, which is "Home" again by then.
        activity.onRequestPermissionsResult(REQUEST_PERMISSION_LOCATION, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Home", activity.ssid())

        // With the rationale flag true the denial is soft: only the tip appears, and no dialog is
        // shown.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        activity.onRequestPermissionsResult(REQUEST_PERMISSION_LOCATION, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(activity.tipShown())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, false)
        // An empty result with no rationale counts as a hard denial. A dialog then offers the
        // app's own details page in settings.
        activity.onRequestPermissionsResult(REQUEST_PERMISSION_LOCATION, arrayOf(permission), intArrayOf())
        clickDialog(AlertDialog.BUTTON_POSITIVE, R.string.wifi_to_reopen_permission_location)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), started.intent.data)
        assertEquals(REQUEST_OPEN_APP_DETAIL, started.requestCode)
    }

    @Test
    fun comingBackFromAppDetailsLetsTheNextCheckAskAgain() {
        // Returning from the details page, whatever its result, must reset the pending request so
        // the next checkPermission asks again.
        shadowOf(app).denyPermissions(permission)
        val activity = open().get()
        activity.checkPermission()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(activity).callOnActivityResult(REQUEST_OPEN_APP_DETAIL, Activity.RESULT_CANCELED, null)
        activity.checkPermission()
        assertNotSame(request, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun receiverRefreshesOnWifiAndFollowsGps() {
        // The screen listens for connectivity and provider changes while it is alive; idling the
        // looper delivers each broadcast.
        val activity = open().get()
        setWifi("Office")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Office", activity.ssid())

        // GPS turning off is expected to show the tip even though Wi-Fi is still connected.
        setGps(false)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.tipShown())

        // With GPS off, a Wi-Fi connection keeps the tip and tells no listener of a grant.
        val listener = GrantCounter()
        activity.supportFragmentManager.beginTransaction().add(listener, null).commitNow()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.tipShown())
        assertEquals(0, listener.grants)

        // When GPS comes back while the permission is missing, the provider change triggers a new
        // permission request.
        shadowOf(app).denyPermissions(permission)
        setGps(true)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(REQUEST_PERMISSION_LOCATION, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun cancelLeavesTheScreen() {
        val activity = open().get()
        activity.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeEventFinishesOnlyWhenItNamesThisPageAndDestroyUnregisters() {
        val controller = open()
        val activity = controller.get()
        // Only an event that lists this page's own name closes it; the test expects that name to
        // be "activity_wifi_choose".
        TuyaSdk.getEventBus().post(CloseActivityEvent(listOf("activity_other")))
        assertFalse(activity.isFinishing)
        TuyaSdk.getEventBus().post(CloseActivityEvent(listOf("activity_other", "activity_wifi_choose")))
        assertTrue(activity.isFinishing)

        // Set so the destroy below can be seen to clear the retry flag.
        ConfigModeHolder.setRetry(true)
        // Destroy must unregister the screen from the event bus and drop every receiver it
        // registered with its own context.
        controller.pause().stop().destroy()
        assertFalse(TuyaSdk.getEventBus().isRegistered(activity))
        assertTrue(shadowOf(app).registeredReceivers.none { it.context === activity })
        assertFalse(ConfigModeHolder.isRetry())
    }

    @Test
    fun statusBarTakesThePrimaryColourWithIconsForIt() {
        // The primary colour is expected to take light icons, so the light-status-bar bit must be
        // clear.
        val window = open().get().window
        assertEquals(ThemeColorUtils.getPrimaryColor(), window.statusBarColor)
        @Suppress("DEPRECATION")
        assertEquals(0, window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }
}
