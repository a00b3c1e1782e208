/*
 * Builds a one-button alert. Its title formats permission_usage_instruction_666 with the
 * permission_location text, and its message is localtion_permission_for_scan.
 */
package com.dorvador.smartbracelet.common.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.qualevik.app.FitHere.R

/** Tells why the location is asked for, after the user refused a permission. */
class LocationPermissionExplainDialog : DialogFragment() {
    /**
     * A null listener makes the confirm button simply close the dialog, and DialogFragment builds
     * the dialog again through this method after recreation.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.permission_usage_instruction_666, getString(R.string.permission_location)))
            .setMessage(R.string.localtion_permission_for_scan)
            .setPositiveButton(R.string.mine_confirm, null)
            .create()
}
