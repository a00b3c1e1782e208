/*
 * Holds five on/off feature switches together with three byte arrays, and prints all of them for
 * logging. A new instance starts with only mSW_manage switched on.
 */
package com.selvalio.smart.controller;

import java.util.Arrays;

public class WatchFunSet {


    public static class FuncSetData
    {
        public boolean mSW_manage; //综合
        public boolean mSW_sed;
        public boolean mSW_drink; //喝水
        public boolean mSW_camera; //相机
        public boolean mSW_antilost; //防丢
        /**
         * The three arrays stay null until a caller assigns them, and toString then prints "null"
         * for each of them.
         */
        public byte[] bits0;
        public byte[] bits1;
        public byte[] bitsAll;

        /**
         * Sets the starting state: mSW_manage on, every other switch off.
         */
        public FuncSetData(){
            mSW_manage = true;
            mSW_sed = false;
            mSW_drink = false;
            mSW_camera = false;
            mSW_antilost = false;
        }

        @Override
        public String toString(){
            return "FuncSetData{" +
                    "bits0=" + Arrays.toString(bits0) +
                    ", bits1=" + Arrays.toString(bits1) +
                    ", bitsAll=" + Arrays.toString(bitsAll) +
                    ", mSW_manage=" + mSW_manage +
                    ", mSW_sed=" + mSW_sed +
                    ", mSW_drink=" + mSW_drink +
                    ", mSW_camera=" + mSW_camera +
                    ", mSW_antilost=" + mSW_antilost +
                    '}';
        }
    }

}
