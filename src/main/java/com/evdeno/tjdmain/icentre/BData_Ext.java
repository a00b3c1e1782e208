package com.evdeno.tjdmain.icentre;

/**
 * The user's body figures and units, from the app's settings store ("" when unset), and the
 * location fix the sport service hands to the track.
 */
public class BData_Ext {

    /** Height in cm, e.g. "170.0". */
    public static String GetUser_Height_Fix() {
        return ICC_APPData.GetInstance().getStringData("User_Height_Fix");
    }

    /** Weight in kg, e.g. "60.0". */
    public static String GetUser_Weight_Fix() {
        return ICC_APPData.GetInstance().getStringData("User_Weight_Fix");
    }

    /** "CM KG" or "IN LB". */
    public static String GetUser_Unit() {
        return ICC_APPData.GetInstance().getStringData("User_Unit");
    }

    /** One location fix: signal level 0..2, speed in m/s, height in m. */
    public static class LocalData {
        public int SignalStrength;
        public int LocType;
        public int StartNumI;
        public double latD;
        public double lngD;
        public double HeightD;
        public float AngleF;
        public float SpeedF;
        public float AccuracyF;

        public void Reset() {
            SignalStrength = 0;
            LocType = 0;
            StartNumI = 0;
            latD = 0;
            lngD = 0;
            HeightD = 0;
            AngleF = 0;
            SpeedF = 0;
            AccuracyF = 0;
        }
    }
}
