package com.tuya.smart.activator.ui.body

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.tuya.smart.activator.ui.body.api.ActivatorUiBody
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * The README's start command, not a test: the host's part of the app under Robolectric. A plain
 * host Activity asks ActivatorUiBody to start pairing for the uuid given on the command line
 * (-Dpairing.uuid=...), then
 * the started screen is built from that intent and what it shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class PairingStart {
    @Test
    fun start() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivatorUiBody.startActivatorByUuid(host, System.getProperty("pairing.uuid", ""))
        val screen = Robolectric.buildActivity(WifiChooseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.fl_container)!!
        val view = fragment.requireView()
        println("Opened ${screen.javaClass.simpleName} showing ${fragment.javaClass.simpleName} " +
            "for uuid '${fragment.requireArguments().getString(WifiChooseActivity.UUID)}'")
        println("SSID line: '${view.findViewById<TextView>(R.id.tv_ssid).text}'")
        println("Location permission tip shown: ${view.findViewById<View>(R.id.tv_permission_tip).visibility == View.VISIBLE}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(PairingStart::class.java)
            result.failures.forEach { println(it.trace) }
            // Robolectric leaves a looper thread behind, which would keep the JVM waiting.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
