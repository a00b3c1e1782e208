package com.evdeno.lefun.sdk.other.enums;

/** The QR card kinds the watch can show; the push sends each as its type number. */
public enum WristbandQrCodeEnum {
    WECHAT_RECEIVING_CODE, WECHAT_BUSINESS_CARD, ALIPAY_RECEIVING_CODE, ALIPAY_BUSINESS_CARD,
    FACEBOOK_CARD, INSTAGRAM_CARD, LINE_CARD, TIKTOK_CARD, TWITTER_CARD, WHATSAPP_CARD,
    PAYPAL_CARD, QQ_RECEIVING_CODE, QQ_BUSINESS_CARD
}
