/*
 * Shows the device tab either as an empty state or as the bound device's card, choosing by whether
 * a last-connected MAC is stored in SmartBraceletKV. initViews styles the header, then initData
 * toggles the two layouts and attaches the shared click listener only to the button that is
 * visible.
 */
package com.dorvador.smartbracelet.equipment.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.qualevik.app.FitHere.R
import com.dorvador.base.extention.function.getCompatColor
import com.dorvador.base.fragment.BaseViewBindingFragment
import com.dorvador.smartbracelet.common.util.SmartBraceletKV
import com.dorvador.smartbracelet.databinding.FragmentNewEquipmentBinding

/**
 * 新设备页
 */
class NewEquipmentFragment : BaseViewBindingFragment<FragmentNewEquipmentBinding>() {

    /**
     *  点击事件
     */
    private val mOnClickListener = View.OnClickListener {
        when (it) {
            mViewBinding.btnAddDevice -> {
            }
            mViewBinding.btnUnbindDevice -> {
            }
        }
    }

    override fun inflateViewBinding(layoutInflater: LayoutInflater): FragmentNewEquipmentBinding {
        return FragmentNewEquipmentBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        mViewBinding.newHeader.apply {
            // INVISIBLE rather than GONE keeps the icons' space in the header layout.
            ivRight.visibility = View.INVISIBLE
            ivLeft.visibility = View.INVISIBLE
            tvTitle.setText(R.string.device)
            tvTitle.setTextColor(requireContext().getCompatColor(com.dorvador.smartbracelet.R.color.text_primary))
        }
    }

    override fun initData() {
        // A null or zero-length MAC counts as no device, so lastConnectName is read only when a
        // MAC exists.
        val isNoDevice = TextUtils.isEmpty(SmartBraceletKV.lastConnectMac)
        // The two layouts always take opposite states, so exactly one of them is shown.
        mViewBinding.groupNoDevice.visibility = if (isNoDevice) View.VISIBLE else View.INVISIBLE
        mViewBinding.llHaveDevice.visibility = if (!isNoDevice) View.VISIBLE else View.INVISIBLE
        if (!isNoDevice) {  // 已绑定设备
            mViewBinding.tvDeviceName.text = SmartBraceletKV.lastConnectName
            mViewBinding.btnUnbindDevice.setOnClickListener(mOnClickListener)
        } else {
            mViewBinding.btnAddDevice.setOnClickListener(mOnClickListener)
        }
    }
}
