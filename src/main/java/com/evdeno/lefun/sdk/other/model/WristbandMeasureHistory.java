/*
 * A mutable holder that pairs one measure type with its list of stored parts, each a timed
 * WristbandMeasureHistoryPart.
 */
package com.evdeno.lefun.sdk.other.model;

import com.evdeno.lefun.sdk.other.enums.WristbandMeasureEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored measurements of one type that the watch sent in one batch (0x11).
 */
public class WristbandMeasureHistory {
    private WristbandMeasureEnum measureType;
    /**
     * Starts as an empty list, so a batch with no entries reads as empty rather than null.
     */
    private List<WristbandMeasureHistoryPart> measureHistoryParts = new ArrayList<>();

    public WristbandMeasureEnum getMeasureType() {
        return measureType;
    }

    public void setMeasureType(WristbandMeasureEnum measureType) {
        this.measureType = measureType;
    }

    /**
     * Returns the list itself, so a caller that adds to it changes this history.
     */
    public List<WristbandMeasureHistoryPart> getMeasureHistoryParts() {
        return measureHistoryParts;
    }

    public void setMeasureHistoryParts(List<WristbandMeasureHistoryPart> measureHistoryParts) {
        this.measureHistoryParts = measureHistoryParts;
    }
}
