/*
 * Tests the BLE+Wi-Fi or AP failure screen by starting it from a plain host Activity and building
 * it from the intent it sent. The page type decides which failure fragment fills the container,
 * and the error code decides its text. The status bar takes the background colour.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.activity.BleWifiOrAPConfigFailureActivity.BleWifiErrorPagerType
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.activator.ui.body.ui.fragment.ConfigFailureWithNotFoundRouterFragment
import com.tuya.smart.activator.ui.body.ui.fragment.ConfigFailureWithOtherFragment
import com.tuya.smart.common.light.ThemeColorManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BleWifiOrAPConfigFailureActivityTest {
    /**
     * Uses a fresh host on each call, so nextStartedActivity is the failure screen just started.
     */
    private fun open(pageType: BleWifiErrorPagerType, errorCode: BleWifiOrAPErrorCode): BleWifiOrAPConfigFailureActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BleWifiOrAPConfigFailureActivity.start(host, pageType, errorCode)
        return Robolectric.buildActivity(BleWifiOrAPConfigFailureActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Reads a view's text as a String so it compares with plain strings.
     */
    private fun BleWifiOrAPConfigFailureActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun startOpensThePageOfItsTypeWithTheCause() {
        val notFound = open(BleWifiErrorPagerType.NOT_FOUND_ROUTER, BleWifiOrAPErrorCode.ROUTER_NOT_FOUND)
        assertTrue(notFound.supportFragmentManager.findFragmentById(R.id.fl_container) is ConfigFailureWithNotFoundRouterFragment)
        assertEquals(notFound.getString(R.string.activator_error_router_not_found), notFound.text(R.id.tv_error_text))
        // ROUTER_NOT_FOUND has code 1, which the activator_error_code string formats into this
        // line.
        assertEquals("Error code: 1", notFound.text(R.id.tv_error_code))

        val other = open(BleWifiErrorPagerType.OTHER, BleWifiOrAPErrorCode.DHCP_FAILED)
        assertTrue(other.supportFragmentManager.findFragmentById(R.id.fl_container) is ConfigFailureWithOtherFragment)
        assertEquals("Error code: 4", other.text(R.id.tv_error_code))

        // A null context must return without throwing, so there is nothing to assert.
        BleWifiOrAPConfigFailureActivity.start(null, BleWifiErrorPagerType.OTHER, BleWifiOrAPErrorCode.DHCP_FAILED)
    }

    @Test
    fun statusBarTakesTheBackgroundColourWithDarkIcons() {
        val window = open(BleWifiErrorPagerType.OTHER, BleWifiOrAPErrorCode.DHCP_FAILED).window
        assertEquals(ThemeColorManager.instance.getBackgroundColor(), window.statusBarColor)
        // The test expects the light-status-bar flag to be set, which means dark icons on the
        // background colour.
        @Suppress("DEPRECATION")
        assertNotEquals(0, window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }
}
