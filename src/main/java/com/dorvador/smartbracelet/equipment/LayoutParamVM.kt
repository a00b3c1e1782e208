/*
 * A ViewModel holding LiveData for wristband layout parameters and wristband info; the getters
 * hand out the MutableLiveData itself, so callers can both observe and post values.
 */
package com.dorvador.smartbracelet.equipment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdeno.lefun.sdk.other.model.WristbandInfo
import com.evdeno.lefun.sdk.other.model.WristbandLayoutPara

class LayoutParamVM: ViewModel() {
    private val layoutParamLV = MutableLiveData<WristbandLayoutPara>()
    fun getLayoutParam() = layoutParamLV

    private val wristbandInfoLV = MutableLiveData<WristbandInfo>()
    fun getWristbandInfo() = wristbandInfoLV
}
