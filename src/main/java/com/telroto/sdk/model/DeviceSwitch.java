/*
 * A mutable holder for the raise-to-wake flag, which setDeviceSwitchSetting sends as a body byte
 * of 1 or 0.
 */
package com.telroto.sdk.model;

/** The watch's switches. */
public class DeviceSwitch {
    private boolean raiseHandBrightenScreenSwitch;

    public boolean getRaiseHandBrightenScreenSwitch() {
        return raiseHandBrightenScreenSwitch;
    }

    public void setRaiseHandBrightenScreenSwitch(boolean on) {
        raiseHandBrightenScreenSwitch = on;
    }
}
