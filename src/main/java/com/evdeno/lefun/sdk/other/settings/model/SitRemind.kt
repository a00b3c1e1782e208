package com.evdeno.lefun.sdk.other.settings.model

/**
 * A reminder repeating every intervalTime minutes while switched on.
 */
class SitRemind {
    var switch = false
    var intervalTime = 0
}
