package com.evdeno.lefun.sdk.other.model

/**
 * A contact for the watch's phone book.
 */
class ContactBean(val name: String, val number: String)
