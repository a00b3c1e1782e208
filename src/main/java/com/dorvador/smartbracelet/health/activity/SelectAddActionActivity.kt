/*
 * Offers two ways to add a device, a manual form or a QR code scan, and opens the chosen screen
 * while closing itself. initViews sets the texts and wires both buttons through setupUI.
 * handleWindowInsets moves the header below the status bar and lifts the bottom buttons above the
 * navigation bar. onResume restarts the radar animation each time the screen returns.
 */
package com.dorvador.smartbracelet.health.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.qualevik.app.FitHere.R
import com.dorvador.base.activity.BaseViewBindingActivity
import com.dorvador.smartbracelet.databinding.ActivitySelectAddActionBinding
import com.dorvador.smartbracelet.qrcode.QRCodeScanActivity

class SelectAddActionActivity: BaseViewBindingActivity<ActivitySelectAddActionBinding>() {
    override fun inflateViewBinding(layoutInflater: LayoutInflater):ActivitySelectAddActionBinding =ActivitySelectAddActionBinding.inflate(layoutInflater)

    override fun initViews() {
        setupUI()
    }

    override fun initData() {

    }

    /**
     * Only layout heights above zero are grown, so MATCH_PARENT and WRAP_CONTENT, which are
     * negative constants, keep their meaning. For example, a fixed 48-pixel back button with a
     * 24-pixel status bar becomes 72 pixels tall, and its top padding also rises by 24.
     */
    override fun handleWindowInsets(statusBarHeight: Int, navigationBarHeight: Int) {
        (mContentViewBinding.backButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
            if (height > 0)
                height += statusBarHeight
        }

        mContentViewBinding.backButton.setPadding(
            mContentViewBinding.backButton.paddingLeft,
            mContentViewBinding.backButton.paddingTop + statusBarHeight,
            mContentViewBinding.backButton.paddingRight,
            mContentViewBinding.backButton.paddingBottom)

        (mContentViewBinding.titleLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            if (height > 0)
                height += statusBarHeight
        }

        // Unlike the back button, the title's padding is replaced rather than added to, so any
        // left, right or bottom padding from the layout is dropped.
        mContentViewBinding.titleLabel.setPadding(0, statusBarHeight, 0, 0)

        (mContentViewBinding.manualButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin += navigationBarHeight
        }
        (mContentViewBinding.scanButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin += navigationBarHeight
        }
    }

    override fun onResume() {
        super.onResume()

        // Starting the radar here rather than in initViews makes it animate again whenever the
        // screen comes back to the foreground.
        mContentViewBinding.radarView.startAnimation()
    }

    /**
     * 当前界面UI
     */
    private fun setupUI() {
        mContentViewBinding.titleLabel.text = getString(R.string.device_add)
        mContentViewBinding.backButton.setOnClickListener { onBackPressed() }

        mContentViewBinding.scanningLabel.text = getString(R.string.select_device_scan)
        mContentViewBinding.subLabel.text = getString(R.string.select_device_scan_desc)
        mContentViewBinding.manualButton.text = getString(R.string.select_device_add_manual)
        mContentViewBinding.scanButton.text = getString(R.string.select_device_add_automatic)

        mContentViewBinding.manualButton.setOnClickListener { manualAction() }
        mContentViewBinding.scanButton.setOnClickListener { qrScanAction() }
    }

    /**
     * 手动添加
     */
    private fun manualAction() {
        startActivity(Intent(this, AddDeviceActivity::class.java))
        // Finishing removes this chooser from the back stack, so backing out of the next screen
        // does not return here; qrScanAction does the same.
        finish()
    }

    /**
     * Scan QR
     */
    private fun qrScanAction() {
        startActivity(Intent(this, QRCodeScanActivity::class.java))
        finish()
    }
}
