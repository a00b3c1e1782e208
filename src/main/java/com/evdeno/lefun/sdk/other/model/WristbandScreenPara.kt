package com.evdeno.lefun.sdk.other.model

import com.evdeno.lefun.sdk.other.enums.WristbandScreenShapeEnum

/**
 * The watch's screen, from its 0x39 reply.
 */
class WristbandScreenPara {
    var wristbandScreenShapeEnum: WristbandScreenShapeEnum? = null
    var screenWidth = 0
    var screenHeight = 0
    var maxPushLength = 0
    var seriesCode: String? = null
}
