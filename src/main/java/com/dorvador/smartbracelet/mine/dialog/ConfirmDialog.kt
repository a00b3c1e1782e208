/*
 * An alert showing the set content with two buttons; each button calls one method of the listener,
 * and the alert closes on either. setContent must be called before the dialog is created, because
 * onCreateDialog reads the text then.
 */
package com.dorvador.smartbracelet.mine.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.qualevik.app.FitHere.R

/** Asks to confirm what its content says: confirm or cancel go to the listener. */
class ConfirmDialog : DialogFragment() {

    interface OnConfirmClickListener {
        fun onConfirmClick()

        fun onCancelClick()
    }

    private var content = ""
    /**
     * Left null, a tap on either button only closes the dialog.
     */
    private var listener: OnConfirmClickListener? = null

    fun setContent(content: String) {
        this.content = content
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(content)
            .setPositiveButton(R.string.mine_confirm) { _, _ -> listener?.onConfirmClick() }
            .setNegativeButton(R.string.mine_cancel) { _, _ -> listener?.onCancelClick() }
            .create()
}
