/*
 * Every flag starts false and every text starts empty, so a field the reply never set reads as
 * unsupported or unknown.
 */
package com.evdeno.lefun.sdk.other.model

import com.evdeno.lefun.sdk.other.enums.WristbandPlatformEnum

/**
 * The watch's identity and what it supports, from its device-info reply (0x00).
 */
class WristbandInfo {
    var supportPowerOff = false
    var supportStep = false
    var supportHeart = false
    var supportBloodPressure = false
    var supportHandLigth = false
    var supportLongSitRemind = false
    var supportDrinkWaterRemind = false
    var supportShakePhoto = false
    var supportAntiLost = false
    var supportFindPhone = false
    var supportIosPushSwitch = false
    var supportFlaseECG = false
    var supportTrueECG = false
    var supportCommandBond = false
    var supportClock = false
    var supportDialPush = false
    var supportAliPay = false
    var bloodSugar = false
    var temperature = false
    var youtubeAndTiktok = false
    var oneKeyBluetooth = false
    var eCigarettePuffs = false
    var eCigaretteFuel = false
    var supportBloodOxygen = false
    var supportWeather = false
    var supportAncsNew = false
    var supportWallPaper = false
    var support_P70_AppImageSpot = false
    var supportContacts = false
    var support_F43V_AppImageSpot = false
    var supportDeviceOpenAppCameraFlag = false

    /** Model code as hex, e.g. "4A4C3230"; its text is deviceInternalModel. */
    var deviceInternalModelHex: String = ""
    /**
     * Its first three characters are the platform code that DeviceInfoUtils.getDevIcPlatform
     * returns; a shorter text is returned whole.
     */
    var deviceInternalModel: String = ""
    /**
     * Numeric types tied to the internal model, 0 when unset.
     */
    var deviceInternalModel_Gsensor_Type = 0
    var deviceInternalModel_Screen_Type = 0
    var deviceInternalModel_Heart_Type = 0
    /**
     * Version texts, empty when unset.
     */
    var hardwareVersion: String = ""
    var softwareVersion: String = ""
    /**
     * The vendor number, kept both as hex and as text, each empty when unset.
     */
    var vendorNumberHex: String = ""
    var vendorNumber: String = ""
    /**
     * Starts as UNKNOWN; DeviceInfoUtils.isJieli is true only when the connected watch's stored
     * value is JieLi.
     */
    var wristbandPlatformEnum: WristbandPlatformEnum = WristbandPlatformEnum.UNKNOWN
}
