/*
 * Callback that receives a list of string-keyed rows, or an overflow signal instead.
 */
package com.cydeno.emaitre.Interface;

import java.util.ArrayList;
import java.util.HashMap;

public interface CheckActiveListener {
    void OnCheckActiveListener(ArrayList<HashMap<String,Object>> dataList);

    void OnCheckActiveOverflowListener();
}
