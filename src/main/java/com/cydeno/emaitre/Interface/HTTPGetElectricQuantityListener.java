/*
 * Callback pair for fetching electric quantity: failure, or success carrying data rows as
 * string-keyed maps.
 */
package com.cydeno.emaitre.Interface;

import java.util.ArrayList;
import java.util.HashMap;

public interface HTTPGetElectricQuantityListener {
    void onHttpGetElectricQuantityFailed();

    void onHttpGetElectricQuantitySuccess(ArrayList<HashMap<String, Object>> dataList);
}
