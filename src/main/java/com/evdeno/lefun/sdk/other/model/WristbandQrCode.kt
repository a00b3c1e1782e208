package com.evdeno.lefun.sdk.other.model

import com.evdeno.lefun.sdk.other.enums.WristbandQrCodeEnum

/**
 * A QR card for the watch: its kind and the text it encodes.
 */
class WristbandQrCode(val wristbandQrCodeEnum: WristbandQrCodeEnum?, val content: String)
