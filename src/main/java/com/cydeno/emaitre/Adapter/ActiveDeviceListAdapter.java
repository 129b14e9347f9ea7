/*
 * Builds a device selection list in which devices whose "active" value is 1 start out checked and
 * at most five can be checked. The preselected MACs are worked out in a static helper before the
 * superclass constructor runs. Selection changes and overflow reach callers through a
 * CheckActiveListener that wraps the superclass's CheckDeviceListener.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;

import com.cydeno.emaitre.Interface.CheckActiveListener;
import com.cydeno.emaitre.Interface.CheckDeviceListener;

import java.util.ArrayList;
import java.util.HashMap;

// 常用设备选择列表: 已激活 (active == 1) 的设备默认选中, 最多选 5 个
public class ActiveDeviceListAdapter extends SelectDeviceListAdapter {
    private static final int ACTIVE_DEVICE_MAX = 5;

    public ActiveDeviceListAdapter(Context context, ArrayList<HashMap<String, Object>> devicedata) {
        super(context, devicedata, getActiveMacs(devicedata), ACTIVE_DEVICE_MAX);
    }

    /**
     * This is static because it runs inside the super(...) argument list, before the instance
     * exists. Every map must hold an Integer under "active": a missing key makes the unboxing cast
     * throw NullPointerException.
     */
    private static ArrayList<String> getActiveMacs(ArrayList<HashMap<String, Object>> devicedata) {
        ArrayList<String> macs = new ArrayList<>();
        for (HashMap<String, Object> device : devicedata) {
            if ((int) device.get("active") == 1) {
                // MACs are collected in list order, so the preselection follows the order of
                // devicedata.
                macs.add((String) device.get("mac"));
            }
        }
        return macs;
    }

    public void setCheckActiveListener(final CheckActiveListener listener) {
        // Each superclass callback is passed straight through, with the same data list for
        // selection changes and no arguments for overflow.
        setCheckDeviceListener(new CheckDeviceListener() {
            @Override
            public void OnCheckDeviceListener(ArrayList<HashMap<String, Object>> dataList) {
                listener.OnCheckActiveListener(dataList);
            }

            @Override
            public void OnCheckDeviceOverflowListener() {
                listener.OnCheckActiveOverflowListener();
            }
        });
    }
}
