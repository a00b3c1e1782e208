/*
 * Keeps one process-wide map from page labels to view-pager positions: putIndex records or
 * replaces a position, getIndex returns it or -1 for an unknown label, and clearAll empties the
 * map.
 */
package com.sellero.here.wearable.Ly2Fragment;

import java.util.HashMap;

public class FunctionItemHelper {
    private HashMap<String,Integer> indexMap = new HashMap<>();

    private static final FunctionItemHelper ourInstance = new FunctionItemHelper();

    public static FunctionItemHelper getInstance() {
        return ourInstance;
    }

    private FunctionItemHelper() {
    }

    public void putIndex(String str,int index){
        indexMap.put(str,index);
    }

    /**
     * Callers treat -1 as meaning no such page.
     */
    public int getIndex(String key) {
        if (indexMap != null && indexMap.size() >= 0) {
            if (indexMap.containsKey(key)) {
                return indexMap.get(key);
            }
        }
        return -1;
    }

    public void clearAll(){
        if (indexMap != null) {
            indexMap.clear();
        }
    }
}
