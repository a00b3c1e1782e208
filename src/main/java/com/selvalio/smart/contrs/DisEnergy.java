/*
 * Turns a step count and the user's stored height and weight into a walking distance and a calorie
 * figure, then formats them in metric or imperial units for display. Calculate_Distance_energy,
 * getDistance and getKcal compute and store the raw numbers in static fields. The get_Calc_*
 * methods and Calc_Distance_change only read those fields, so they must run after one of the
 * computing methods. init re-reads the user's unit on each call, and fix rewrites the listed
 * non-ASCII digits and separators as ASCII so that the text parses as a number.
 */
package com.selvalio.smart.contrs;

import android.text.TextUtils;

import com.selvalio.smart.L4M;
import com.evdeno.tjdmain.icentre.BData_Ext;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class DisEnergy {

    /**
     * Last distance in meters, overwritten by Calculate_Distance_energy and getDistance and read
     * by get_Calc_Distance.
     */
    private static Float distance_raw = 0f;
    /**
     * Last value from getCalorieWithSteps, overwritten by Calculate_Distance_energy and getKcal;
     * the kcal text divides it by 1000.
     */
    private static Float calorie_raw = 0f;
    /**
     * Empty until Calculate_Distance_energy runs; before that, Calc_Distance_change throws
     * NumberFormatException when it parses this.
     */
    private static String Str_distance_m = "";
    private static String Str_calorie_cal = "";
    /**
     * 1 when the user's unit is "CM KG", otherwise 0; only init writes it.
     */
    public static int unit_flg = 0;

    /**
     * Set by Calc_Distance_change: "0" for meters, "1" for kilometers, and "2" or "3" for miles
     * with one or two decimals.
     */
    public static String Str_change_unit = "";
    /**
     * One entry for each height from 50 to 190 in steps of 10, at index (height - 50) / 10.
     */
    static final int[] array = new int[]{
            20,
            22,
            25,
            29,
            33,
            37,
            40,
            44,
            48,
            51,
            55,
            59,
            62,
            66,
            70
    };

    /**
     * Clamps the height to 50..190 and rounds it up to a multiple of 10, then looks up the table:
     * for example, 173 becomes 180, which is index 13, giving 66.
     */
    public static int getStepLegthWithHeight(int height) {
        if (height < 50) {
            height = 50;
        }

        if (height > 190) {
            height = 190;
        }

        // Rounds up, not to the nearest value: 171 gives 180, and 170 stays 170.
        if (height % 10 != 0) {
            height = (height / 10 + 1) * 10;
        }

        int stepLength = 20;

        // After clamping and rounding, every height matches one of the 15 indexes, so the loop
        // always breaks with a table value.
        for(int index = 0; index < 15; ++index) {
            if (height == index * 10 + 50) {
                stepLength = array[index];
                break;
            }
        }

        return stepLength;
    }
    // 距离
    public static int getDistanceWithStep(int steps, int height) {
        // Half a meter per step, floored: 1001 steps gives 500.5, which becomes 500.
        return floor(steps * 0.5F);
    }

    // 能量
    public static int getCalorieWithSteps(int steps, int height, int weight) {
        int distance = getDistanceWithStep(steps, height);
        // For 1000 steps at 60 kg: 500 * 7.8 * 60 = 234000, which becomes 23400 after the rounding
        // below.
        int raw = (int)((double)distance * 7.8D * (double)weight);
        int rounded;
        // Rounds half up on the last digit before dividing by 10: 12345 gives 1235, and 12344
        // gives 1234.
        if(raw % 10 > 4) {
            rounded = raw + 10;
        } else {
            rounded = raw;
        }

        return rounded / 10;
    }

    private static int floor(float value) {
        float floored = (float)Math.floor((double)value);
        return (int)floored;
    }

    public DisEnergy() {
    }

    /**
     * Integer.parseInt(steps) and Float.valueOf on the stored height or weight throw
     * NumberFormatException on non-numeric text. Missing values default to 170 and 59, and
     * fractions are floored, so "172.8" becomes 172.
     */
    public static int Calculate_Distance_energy(String steps) {

        String height_str = BData_Ext.GetUser_Height_Fix();
        String weight_str = BData_Ext.GetUser_Weight_Fix();

        int height = 170;
        int weight = 59;
        if (!TextUtils.isEmpty(height_str)) {
            height = floor(Float.valueOf(height_str));
        }

        if (!TextUtils.isEmpty(weight_str)) {
            weight = floor(Float.valueOf(weight_str));
        }


        int sportSteps = Integer.parseInt(steps);
        int kcal = DisEnergy.getCalorieWithSteps(sportSteps, height, weight);
        calorie_raw = Float.parseFloat(String.valueOf(kcal));
        float result = (float) DisEnergy.getDistanceWithStep(sportSteps, height);
        distance_raw = Float.parseFloat(String.valueOf(result));
        // "%s" on a Float keeps one decimal place for whole numbers, for example "500.0" and
        // "23400.0".
        Str_distance_m = String.format(Locale.US, "%s", distance_raw);
        Str_calorie_cal = String.format(Locale.US, "%s", calorie_raw);

        TJDLog.log("Str_distance_m = " + Str_distance_m);
        TJDLog.log("Str_calorie_cal = " + Str_calorie_cal);
        // Refreshes unit_flg so that the returned value matches the unit the user has now.
        init();

        return  unit_flg;
    }

    static void init(){
        // Any other unit text, including null, yields 0, because the literal is the receiver of
        // equals.
        unit_flg = "CM KG".equals(L4M.GetUser_Unit())?1:0;
    }

    public static int get_Calc_unit() {
        init();
        return  unit_flg;
    }
    //能量 卡
    public static String get_Calc_energy_cal(){
        return Str_calorie_cal;
    }
    //能量 千卡
    public static String get_Calc_energy_kcal(){
        // Formats three decimals, then cuts to two without rounding, so 23400 gives "23.400" and
        // then "23.40". Locale.US keeps the "." the cut looks for, as in getKcal.
        String str_kcal = String.format(Locale.US, "%.3f", calorie_raw/1000);
        str_kcal = str_kcal.substring(0,str_kcal.indexOf(".") + 3);
        return str_kcal;
    }

    public static String get_Calc_Distance_m()
    {
        return Str_distance_m;
    }


    public static String get_Calc_Distance(){
        String TestSting = "";
        init();
        if (unit_flg == 0 ) {
            // In the imperial case 500 m becomes 1640.41995 ft, formatted as "1640.4".
            double Dis_mi_raw = 3.2808399 *distance_raw;//m 转换为英尺
            TestSting = String.format(Locale.US,"%.1f", Dis_mi_raw);
        }else{
            // 单位 M
            TestSting = Str_distance_m;
        }
        return fix(TestSting);
    }


    /**
     * Converts Str_distance_m, so it must follow Calculate_Distance_energy; distances of exactly
     * 1000 m take the smaller-unit branches.
     */
    public static String Calc_Distance_change() {
        String Str_distance = get_Calc_Distance_m();
        Str_distance = Str_distance.replace(",",".");
        Str_distance = fix(Str_distance);
        TJDLog.log("Str_distance = " +Str_distance);
        init();
        float value = Float.valueOf(Str_distance);
        float Result_float = 0f;
        String str_return = "";
        // In metric, 1500 m gives "1.50" with code "1", and 800 m gives "800.0" with code "0".
        if (unit_flg == 1) {
            if (value > 1000){
                Result_float = value / 1000;
                str_return = String.format(Locale.US, "%.2f", Result_float);
                Str_change_unit = "1";
            }else
            {
                Result_float = value;
                str_return = String.format(Locale.US, "%.1f", Result_float);
                Str_change_unit = "0";
            }
        }else if (unit_flg == 0){
            // In imperial, 1500 m gives 1.5 * 0.6213712 = 0.932, shown as "0.93" with code "3";
            // 500 m gives 0.3107, shown as "0.3" with code "2".
            if (value > 1000){
                double Result_mile = (value / 1000)*0.6213712;
                str_return = String.format(Locale.US, "%.2f", Result_mile);
                Str_change_unit = "3";
            }else
            {
                double Result_mile = (value)*0.0006214;
                str_return = String.format(Locale.US, "%.1f", Result_mile);
                Str_change_unit = "2";
            }
        }
        return fix(str_return);
    }
    /**
     * Returns the code left by the last Calc_Distance_change, or "" before the first call.
     */
    public static String get_Distance_change_unitStr() {
        return Str_change_unit;
    }

    /**
     * Returns miles with three decimals and overwrites distance_raw: 1000 steps gives 500 m, which
     * is 0.3107 mi and "0.311".
     */
    public static String getDistance(String stepTime) {
        BData_Ext.GetUser_Unit();
        String height_str = BData_Ext.GetUser_Height_Fix();
        int height = 170;

        if (!TextUtils.isEmpty(height_str)) {
            height = Float.valueOf(height_str).intValue();
        }
        int sportSteps = Integer.parseInt(stepTime);
        int distance = DisEnergy.getDistanceWithStep(sportSteps, height);
        distance_raw = Float.parseFloat(String.valueOf(distance));
        String result = "";

        double Dis_mi_raw =0.0006214 *distance_raw;//m 转换为英里
        result = String.format(Locale.US,"%.3f", Dis_mi_raw);
        return result;

    }

    /**
     * 获取卡路里
     * @param stepTime
     */
    public static String getKcal(String stepTime) {
        String unit = BData_Ext.GetUser_Unit();
        String height_str = BData_Ext.GetUser_Height_Fix();
        String weight_str = BData_Ext.GetUser_Weight_Fix();

        int sportSteps = Integer.parseInt(stepTime);
        // The defaults here are 60 kg and 170 cm, used when the stored text is empty.
        int weight = 60;
        int height = 170;

        if (!TextUtils.isEmpty(height_str)) {
            height = Float.valueOf(height_str).intValue();
        }

        if (!TextUtils.isEmpty(weight_str)) {
            weight = Float.valueOf(weight_str).intValue();
        }
        // Parses heights such as 5'9"ft-in by dropping the suffix and splitting at the apostrophe:
        // 5 * 30.48 + 9 * 2.54 = 175.26, which truncates to 175.
        if (unit.equals("IN LB") && height_str.contains("ft-in")) {
            if (!TextUtils.isEmpty(height_str)) {
                String[] heightSplit =  height_str.replace("\"ft-in", "").split("'");
                height = Double.valueOf(
                        Integer.valueOf(heightSplit[0]) * 0.3048  * 100 +
                                Integer.valueOf(heightSplit[1]) * 2.54 )
                        .intValue();
            }
            if (!TextUtils.isEmpty(weight_str) && weight_str.contains("LB")) {
                // "150LB" gives 150 * 0.454 = 68.1, which truncates to 68; a weight without "LB"
                // falls back to 59.
                weight = Double.valueOf(Integer.valueOf(weight_str.replace("LB", "")) * 0.454).intValue();
            } else {
                weight = 59;
            }
        }

        int kcal = DisEnergy.getCalorieWithSteps(sportSteps, height, weight);
        calorie_raw = Float.parseFloat(String.valueOf(kcal));
        // Formats calorie_raw with three decimals and then cuts it to two without rounding: 23400
        // gives "23.400" and then "23.40".
        String result = String.format(Locale.US, "%.3f", (float)calorie_raw/1000);
        TJDLog.log("Str_calorie = " + result);
        result = result.substring(0,result.indexOf(".") + 3);
        TJDLog.log("Str_calorie = " + result);
        return result;
    }

    /**
     * Rewrites each listed digit character as its ASCII digit, and the listed decimal separator
     * and any comma as ".", so that Float.valueOf can parse the result.
     */
    public static String fix(String str) {
        str = str.replace("\u09e6", "0");
        str = str.replace("\u09e7", "1");
        str = str.replace("\u09e8", "2");
        str = str.replace("\u09e9", "3");
        str = str.replace("\u09ea", "4");
        str = str.replace("\u09eb", "5");
        str = str.replace("\u09ec", "6");
        str = str.replace("\u09ed", "7");
        str = str.replace("\u09ee", "8");
        str = str.replace("\u09ef", "9");
        str = str.replace("\u06f0", "0");
        str = str.replace("\u0661", "1");
        str = str.replace("\u06f1", "1");
        str = str.replace("\u06f2", "2");
        str = str.replace("\u0662", "2");
        str = str.replace("\u0663", "3");
        str = str.replace("\u0664", "4");
        str = str.replace("\u0665", "5");
        str = str.replace("\u0666", "6");
        str = str.replace("\u0667", "7");
        str = str.replace("\u0668", "8");
        str = str.replace("\u0669", "9");
        str = str.replace("\u066b", ".");
        str = str.replace(",", ".");
        return str;
    }

}
