/*
 * A dialog fragment that previews one dial and, on confirm, disables its button, shows 0% and
 * calls the listener; progress then arrives through setProgress as the push runs. The preview URL
 * must be set before the view is created, since onCreateView reads previewPic only once, while the
 * listener is read at click time.
 */
package com.dorvador.smartbracelet.equipment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.dorvador.smartbracelet.R

/** Shows a dial's preview and asks to push it to the watch; then shows the push's progress. */
class DialPushDialog : DialogFragment() {

    fun interface OnDialPushConfirmListener {
        fun onDialPushConfirm()
    }

    private var previewPic = ""
    private var listener: OnDialPushConfirmListener? = null
    /**
     * Null until onCreateView runs, so setProgress before then does nothing.
     */
    private var progressView: TextView? = null

    fun setPreviewPic(url: String) {
        previewPic = url
    }

    fun setOnDialPushConfirmListener(listener: OnDialPushConfirmListener) {
        this.listener = listener
    }

    /** percent 0 to 100. */
    fun setProgress(percent: Int) {
        progressView?.text = getString(R.string.dial_push_progress, percent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_dial_push, container, false)
        Glide.with(this).load(previewPic).centerCrop().into(view.findViewById<ImageView>(R.id.iv_dial_preview))
        progressView = view.findViewById(R.id.tv_dial_push_progress)
        // dismissAllowingStateLoss does not throw when the host's state is already saved.
        view.findViewById<View>(R.id.btn_dial_push_cancel).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.btn_dial_push_confirm).setOnClickListener {
            // A disabled button takes no more clicks, so a second tap cannot start a second push.
            it.isEnabled = false
            setProgress(0)
            listener?.onDialPushConfirm()
        }
        return view
    }
}
