/*
 * Holds one snapshot of where an update stands, built with chained setters and passed on for
 * reporting. Of its fields only state can be read back, and toString prints all of them for logs.
 */
package com.evdeno.lefun.sdk.device.jieli.ota;

import com.jieli.jl_bt_ota.model.base.BaseError;

/**
 * Where an update stands. state: 1 connected, 3 started, 4 in progress, 5 stopped; otaType: 1
 * firmware, 2 firmware part, 3 resources; stopResult: 1 done, 2 failed, 3 cancelled. The setters
 * return this state, to chain.
 */
public class OtaState {
    private int state;
    private int otaType;
    /**
     * No range is enforced here; the value is stored exactly as given.
     */
    private float otaProgress;
    private int stopResult;
    private int otaTotal;
    private int otaIndex;
    private String otaFileInfo;
    /**
     * Stays null unless setError is called, and toString then prints "error=null".
     */
    private BaseError error;

    public int getState() {
        return state;
    }

    public OtaState setState(int state) {
        this.state = state;
        return this;
    }

    public OtaState setOtaType(int otaType) {
        this.otaType = otaType;
        return this;
    }

    public OtaState setOtaProgress(float otaProgress) {
        this.otaProgress = otaProgress;
        return this;
    }

    public OtaState setStopResult(int stopResult) {
        this.stopResult = stopResult;
        return this;
    }

    public OtaState setOtaTotal(int otaTotal) {
        this.otaTotal = otaTotal;
        return this;
    }

    public OtaState setOtaIndex(int otaIndex) {
        this.otaIndex = otaIndex;
        return this;
    }

    public OtaState setOtaFileInfo(String otaFileInfo) {
        this.otaFileInfo = otaFileInfo;
        return this;
    }

    public OtaState setError(BaseError error) {
        this.error = error;
        return this;
    }

    @Override
    public String toString() {
        // otaFileInfo is wrapped in single quotes, so an unset value prints as 'null'.
        return "OtaState{state=" + state + ", otaType=" + otaType + ", otaProgress=" + otaProgress
                + ", stopResult=" + stopResult + ", otaTotal=" + otaTotal + ", otaIndex=" + otaIndex
                + ", otaFileInfo='" + otaFileInfo + "', error=" + error + "}";
    }
}
