/*
 * Holds one watch's five switch values as read from storage; they are set once in the constructor
 * and only read afterwards through the getters.
 */
package com.selvalio.smart.db.enity;

/**
 * One watch's stored function switches, each "1" on or "0" off.
 */
public class FunctionSettData {

    private final String mSW_manage;
    private final String mSW_sed;
    private final String mSW_drink;
    private final String mSW_camera;
    private final String mSW_antilost;

    /**
     * Takes the values in the order manage, sed, drink, camera, antilost, the same order as
     * FunSettDaoImpl's query columns.
     */
    public FunctionSettData(String manage, String sed, String drink, String camera, String antilost) {
        mSW_manage = manage;
        mSW_sed = sed;
        mSW_drink = drink;
        mSW_camera = camera;
        mSW_antilost = antilost;
    }

    public String getmSW_manage() {
        return mSW_manage;
    }

    public String getmSW_sed() {
        return mSW_sed;
    }

    public String getmSW_drink() {
        return mSW_drink;
    }

    public String getmSW_camera() {
        return mSW_camera;
    }

    public String getmSW_antilost() {
        return mSW_antilost;
    }
}
