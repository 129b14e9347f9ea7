/*
 * Routes callbacks from the P2P SDK, which arrive on the SDK's own thread, to the rest of the app.
 * The static sdkcallback is registered by CamObj.initAPI. Message and stream callbacks are matched
 * by DID against the CamObj list that connectDev and disconnectDev maintain. Alarm events and LAN
 * search results each go to a single listener installed through the static setters. All routing
 * state is static, so every camera shares it and it is independent of the Service lifecycle.
 */
package com.cydeno.smarteye.WansView;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydeno.emaitre.Model.MainDefine;
import com.p2p.SEP2P_AppSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// SEP2P 回调服务: SDK 的消息和码流按 DID 分发给已连接的 CamObj, 报警事件给 IEvent, 局域网搜索结果给 ILANSearch
public class CallbackService extends Service {

    public interface IEvent {
        /** eventType: 1 移动侦测, 2 输入报警, 3 声音报警 **/
        void onEvent(String did, int eventType, int param);
    }

    public interface ILANSearch {
        /** data: SEARCH_RESP 结构 **/
        void onLANSearch(byte[] data, int size);
    }

    private static IEvent eventinterface;
    private static ILANSearch lansearchinterface;
    /**
     * Copy-on-write so the SDK thread can iterate while UI code adds or removes cameras; each loop
     * works on a snapshot taken when it starts.
     */
    private static final List<CamObj> camlist = new CopyOnWriteArrayList<CamObj>();

    // SDK 在自己的线程里回调
    static final SEP2P_AppSDK.Callback sdkcallback = new SEP2P_AppSDK.Callback() {
        @Override
        public void onMsg(String did, int msgType, byte[] msg, int msgSize) {
            // Every registered CamObj whose DID matches gets the message, so two objects for the
            // same DID both receive it.
            for (CamObj cam : camlist) {
                if (did.equals(cam.getDid())) cam.onMsg(msgType, msg, msgSize);
            }
        }

        @Override
        public void onStream(String did, int streamType, byte[] data, int size, int width, int height, long timestampMs) {
            for (CamObj cam : camlist) {
                if (did.equals(cam.getDid())) cam.onStream(streamType, data, size, width, height, timestampMs);
            }
        }

        @Override
        public void onEvent(String did, int eventType, int param) {
            // Read once into a local so a concurrent setEventInterface(null) between the check and
            // the call cannot cause a null dereference.
            IEvent event = eventinterface;
            if (event != null) event.onEvent(did, eventType, param);
        }

        @Override
        public void onLANSearch(byte[] searchResp, int size) {
            ILANSearch lansearch = lansearchinterface;
            if (lansearch != null) lansearch.onLANSearch(searchResp, size);
        }
    };

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops delivery.
     */
    public static void setEventInterface(IEvent event) {
        eventinterface = event;
    }

    public static void setLANSearchInterface(ILANSearch lansearch) {
        lansearchinterface = lansearch;
    }

    static void addCamObj(CamObj cam) {
        // Duplicate registration is ignored, so repeated connectDev calls on one object do not
        // cause double delivery.
        if (!camlist.contains(cam)) camlist.add(cam);
    }

    static void removeCamObj(CamObj cam) {
        camlist.remove(cam);
    }

    @Override
    public void onCreate() {
        MainDefine.DEBUG_PRINTLN("->In CallbackService onCreate!");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        MainDefine.DEBUG_PRINTLN("->In CallbackService onDestroy!");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
