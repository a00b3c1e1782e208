package com.evdeno.lefun.sdk.other.model

/**
 * A phone notification for the watch: messageId 1 to 4 are the main kinds (calls, SMS...),
 * above 4 the apps.
 */
class WristbandMessage(var messageContent: String, var messageId: Int)
