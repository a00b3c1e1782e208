/*
 * Process-wide singleton that maps page tags such as Page_HR to pager positions. Callers record
 * positions with putIndex, read them back with getIndex, and reset the map with clearAll.
 */
package com.qualevik.app.FitHere.wearable.Ly2Fragment;

import java.util.HashMap;

public class FunctionItemHelper {

    private static final FunctionItemHelper ourInstance = new FunctionItemHelper();

    private HashMap<String, Integer> indexMap = new HashMap<>();


    public static final String Page_Today   = "PG_TODAY";
    public static final String Page_Step    = "PG_STEP";
    public static final String Page_Sleep   = "PG_SLEEP";
    public static final String Page_HR      = "PG_HR";
    public static final String Page_ECG     = "PG_ECG";
    public static final String Page_BP      = "PG_BP";
    public static final String Page_BO      = "PG_BO";
    public static final String Page_TEMP    = "PG_TEMP";



    public static FunctionItemHelper getInstance() {
        return ourInstance;
    }

    private FunctionItemHelper() {
    }

    /**
     * A second call with the same tag overwrites the earlier position.
     */
    public void putIndex(String pageTag,int index){
        indexMap.put(pageTag,index);
    }

    /**
     * Returns -1 for any tag that has no recorded position, and callers treat -1 as "no page".
     */
    public int getIndex(String pageTag){
        int index = -1;
         if (indexMap != null && indexMap.size() >= 0){
             if (indexMap.containsKey(pageTag)){
                 index = indexMap.get(pageTag);
             }
         }
        return index;
    }
    /**
     * After this, getIndex returns -1 until positions are put again.
     */
    public void clearAll(){
        if (indexMap != null){
            indexMap.clear();
        }
    }

}
