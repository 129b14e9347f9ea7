/*
 * Callback receiving device rows as string-keyed maps, or an overflow signal instead.
 */
package com.cydeno.emaitre.Interface;

import java.util.ArrayList;
import java.util.HashMap;

public interface CheckDeviceListener {
    void OnCheckDeviceListener(ArrayList<HashMap<String,Object>> dataList);

    void OnCheckDeviceOverflowListener();


}
