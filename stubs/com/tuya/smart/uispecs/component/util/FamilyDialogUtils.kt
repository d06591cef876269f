// Stand-in for the UI kit's dialog helper: a plain platform AlertDialog.
package com.tuya.smart.uispecs.component.util

import android.app.AlertDialog
import android.content.Context

object FamilyDialogUtils {

    interface ConfirmAndCancelListener {
        fun onConfirmClick() {
        }

        fun onCancelClick() {
        }
    }

    fun showConfirmAndCancelDialog(
        context: Context,
        title: String,
        message: String,
        confirmText: String,
        cancelText: String,
        listener: ConfirmAndCancelListener?
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmText) { _, _ -> listener?.onConfirmClick() }
            .setNegativeButton(cancelText) { _, _ -> listener?.onCancelClick() }
            .show()
    }
}
