package com.dorvador.smartbracelet.equipment.bean

/** The dial market's kinds (ota_type) and styles (ota_style), each a label and its value. */
class DialOtaTypeResp(val data: Data? = null) {

    class Data(val ota_type: List<DialOtaStyle>? = null, val ota_style: MutableList<DialOtaStyle>? = null) {
        fun hasData(): Boolean = !ota_type.isNullOrEmpty() && !ota_style.isNullOrEmpty()
    }

    class DialOtaStyle(val dictLabel: String = "", val dictValue: String? = null)

    override fun toString(): String = "DialOtaTypeResp(types=${data?.ota_type?.size}, styles=${data?.ota_style?.size})"
}
