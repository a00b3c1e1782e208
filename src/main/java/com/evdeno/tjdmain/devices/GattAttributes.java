package com.evdeno.tjdmain.devices;

/**
 * Standard GATT descriptors the link uses.
 */
public class GattAttributes {

    /** Client Characteristic Configuration: turns notifications on. */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
