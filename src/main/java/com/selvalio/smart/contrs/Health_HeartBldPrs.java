package com.selvalio.smart.contrs;

import com.selvalio.smart.controller.Watch_HeartBldPrs;

/**
 * The heart-rate measurement, for the temperature page.
 */
public class Health_HeartBldPrs {

    public static void ForceEnd_HeartrateMeasure() {
        Watch_HeartBldPrs.ForceEnd_HeartrateMeasure();
    }
}
