/*
 * Robolectric tests for three helpers: the Wifi connection and SSID checks, ThemeColorManager's
 * light-colour test, and the startWithAnim extension on Activity. setWifi fakes the network state
 * through shadows before each Wifi assertion, and the launch test reads what the activity shadow
 * recorded.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class CommonLightTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sets both the wifi NetworkInfo state and the WifiInfo SSID, so connection state and SSID can
     * vary independently; each call overwrites the previous fake.
     */
    private fun setWifi(state: NetworkInfo.State, ssid: String) {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state))
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    @Test
    fun ssidIsUnquotedAndEmptyWhenDisconnectedOrHidden() {
        setWifi(NetworkInfo.State.CONNECTED, "Home")
        assertTrue(Wifi.isWifiConnected())
        assertEquals("Home", Wifi.getCurrentSsid())
        // UNKNOWN_SSID is the platform placeholder for a hidden or unavailable SSID, and it must
        // come back as an empty string.
        setWifi(NetworkInfo.State.CONNECTED, WifiManager.UNKNOWN_SSID)
        assertEquals("", Wifi.getCurrentSsid())
        // The SSID is still "Home" here, so the empty result can only come from the disconnected
        // state.
        setWifi(NetworkInfo.State.DISCONNECTED, "Home")
        assertFalse(Wifi.isWifiConnected())
        assertEquals("", Wifi.getCurrentSsid())
    }

    @Test
    fun lightColoursAreTheBrightOnes() {
        // YELLOW (full red and green) must count as light, and pure BLUE as dark.
        assertTrue(ThemeColorManager.instance.isLightColor(Color.YELLOW))
        assertFalse(ThemeColorManager.instance.isLightColor(Color.BLUE))
    }

    @Test
    fun startWithAnimStartsForAResultOnlyWithARequestCode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Request code 5 with 0 and false: the launch is recorded with code 5 and the activity
        // keeps running.
        activity.startWithAnim(Intent("a"), 5, 0, false)
        assertEquals(5, shadowOf(activity).nextStartedActivityForResult.requestCode)
        assertFalse(activity.isFinishing)

        // Code -1 with 1 and true: the launch is still recorded with -1, the fade_in enter
        // animation is applied, and the activity finishes.
        activity.startWithAnim(Intent("b"), -1, 1, true)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("b", started.intent.action)
        assertEquals(-1, started.requestCode)
        assertEquals(android.R.anim.fade_in, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        assertTrue(activity.isFinishing)
    }
}
