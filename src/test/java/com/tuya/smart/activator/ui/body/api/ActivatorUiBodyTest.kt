/*
 * Each test calls the host-facing ActivatorUiBody from a plain Activity and reads the started
 * intent from Robolectric's shadow. It then checks the extras WifiChooseActivity receives. The
 * last test builds real pairing screens to check that close finishes them.
 */
package com.tuya.smart.activator.ui.body.api

import android.app.Activity
import android.content.Intent
import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.body.ui.activity.BleWifiOrAPConfigFailureActivity
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.common.light.ConfigModeHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Through ActivatorUiBody as the app joins it: the Application from the manifest registered the service.
 */
@RunWith(RobolectricTestRunner::class)
class ActivatorUiBodyTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Takes the next started intent, so each call uses up one start. It fails unless that intent
     * targets WifiChooseActivity.
     */
    private fun started(): Intent = shadowOf(host).nextStartedActivity.also {
        assertEquals(WifiChooseActivity::class.java.name, it.component?.className)
    }

    @Test
    fun startActivatorOpensWifiChooseWith5gAndTheModeOfItsType() {
        // AP's type is 1, which configModeOf maps back to AP for the CONFIG_MODE extra.
        ActivatorUiBody.startActivator(host, CategoryLevelThirdBean(), null, true, ConfigModeEnum.AP.type)
        val intent = started()
        assertTrue(intent.getBooleanExtra(WifiChooseActivity.IS_SUPPORT_5G, false))
        assertEquals(ConfigModeEnum.AP, intent.getSerializableExtra(WifiChooseActivity.CONFIG_MODE))
    }

    @Test
    fun startActivatorByUuidOpensWifiChooseWithTheUuid() {
        ActivatorUiBody.startActivatorByUuid(host, "uuid-1")
        assertEquals("uuid-1", started().getStringExtra(WifiChooseActivity.UUID))
    }

    @Test
    fun startActivatorByTypePassesItsModeOrNoneAndTheScreenFallsBackToEz() {
        ActivatorUiBody.startActivatorByType(host, ConfigModeEnum.BLE_WIFI.type, null)
        assertEquals(ConfigModeEnum.BLE_WIFI, started().getSerializableExtra(WifiChooseActivity.CONFIG_MODE))

        // No ConfigModeEnum has type 99, so configModeOf gives null and no mode extra is sent.
        // Building the screen from that intent must then leave the holder at EZ.
        ActivatorUiBody.startActivatorByType(host, 99, null)
        val intent = started()
        assertNull(intent.getSerializableExtra(WifiChooseActivity.CONFIG_MODE))
        Robolectric.buildActivity(WifiChooseActivity::class.java, intent).setup()
        assertEquals(ConfigModeEnum.EZ, ConfigModeHolder.getConfigMode())
    }

    @Test
    fun closeFinishesEveryOpenPairingScreen() {
        ActivatorUiBody.startActivatorByUuid(host, "uuid-1")
        val wifiChoose = Robolectric.buildActivity(WifiChooseActivity::class.java, started()).setup().get()
        // The failure screen is started from the host, not from wifiChoose. close must still reach
        // it, so each pairing screen is expected to add itself to AppManager when it is created.
        BleWifiOrAPConfigFailureActivity.start(host, BleWifiOrAPConfigFailureActivity.BleWifiErrorPagerType.OTHER,
            BleWifiOrAPErrorCode.PASSWORD_WRONG)
        val failure = Robolectric.buildActivity(BleWifiOrAPConfigFailureActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        assertFalse(wifiChoose.isFinishing || failure.isFinishing)

        // close finishes both screens from a copy of AppManager's list. isFinishing turns true as
        // soon as finish() runs, before any destroy.
        ActivatorUiBody.close()
        assertTrue(wifiChoose.isFinishing && failure.isFinishing)
    }
}
