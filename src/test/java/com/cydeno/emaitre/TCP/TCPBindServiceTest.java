package com.cydeno.emaitre.TCP;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.database.Cursor;
import android.os.Looper;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.UDP.UDPPackageParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.CloudServer;

// The cloud link: TCPBindService registers, and SendControlCommand sends to a cloud-only device over it
@RunWith(RobolectricTestRunner.class)
public class TCPBindServiceTest {
    private static final String ME = "13800138000";
    private static final String MAC = "60:01:94:12:34:56";

    @Test
    public void registersThenRelaysAnOpenCommandAndTheStatusItImplies() throws Exception {
        final Activity activity = Drive.start(ME);
        CloudServer.bindDevice(ME, MAC, 1, 8);
        CloudServer.setDevice(MAC, "online", 2);
        final List<Object> seen = new ArrayList<Object>();
        HTTPGetAllDevices all = new HTTPGetAllDevices(activity);
        all.setHTTPGetAllDevicesListener(new HTTPGetAllDevicesListener() {
            public void onHttpGetAllDevicesFailed() {
            }

            public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> list) {
                seen.add("devices");
            }

            public void onHttpGetAllDevicesNoDevice() {
            }
        });
        all.startHTTPGetAllDevices(0);
        // Blocks until the HTTP listener has added its entry, so 'devices' is first in seen.
        Drive.until(Drive.size(seen, 1));

        TCPBindService service = Robolectric.buildService(TCPBindService.class).create().get();
        // Bind requests for TCPBindService return this instance's binder, so the command below
        // works through the same linked service.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, TCPBindService.class), service.onBind(null));
        service.setTCPServiceListener(new TCPServiceListener() {
            public void TCPReceiveData(TCPPackageParse frame) {
                seen.add(frame.getCommand());
            }

            public void TCPReceiveTimeout() {
            }
        });
        service.connectToTCPServer();
        // The link is checked on the server side, by the app's own MAC, before the client is
        // started.
        Drive.until(new Callable<Boolean>() {
            public Boolean call() {
                return CloudServer.isLinked(Drive.APP_MAC);
            }
        });
        service.startTCPClient();
        // The second entry is the command byte of the first frame the started client receives,
        // here 2.
        Drive.until(Drive.size(seen, 2));
        assertEquals("[devices, 2]", seen.toString());

        // online 2: the command goes over TCP; the replies come back wrapped in 0x06
        SendControlCommand command = new SendControlCommand(activity, 1, 8, MAC);
        command.setSendControlCommandListener(new SendControlCommandListener() {
            public void SendCommandSuccess(UDPPackageParse reply) {
                seen.add(String.format("%04X/%d/%s", reply.getCommand(), reply.getPackType(),
                        Arrays.toString(reply.getPackageData())));
            }

            public void SendCommandTimeout() {
            }

            public void SendRemoteCommand() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();    // the command's service connection
        command.startSendControlCommand(0x0201, new byte[]{0x12, 0x34, 0x56, 0x78, 3, 1, 0, 0, 1, (byte) 0xB1, 0x20}, 3);
        Drive.until(Drive.size(seen, 4));
        // Two replies: 0x0201 with pack type 2 and no data, then 0x2101 with pack type 1 and the
        // single byte 1.
        assertEquals("[devices, 2, 0201/2/null, 2101/1/[1]]", seen.toString());
        // each 0x06 makes the app fetch the device's data: it brings the status the open implied
        Drive.until(new Callable<Boolean>() {
            public Boolean call() {
                Database db = new Database(activity);
                db.open();
                Cursor c = db.queryData("rf_converter_device", "mac", MAC);
                // An empty cursor counts as off; the database is reopened on each poll, so every
                // try reads the row afresh.
                boolean on = c.moveToFirst() && c.getInt(c.getColumnIndex("status")) == 1;
                db.close();
                return on;
            }
        });
        service.stopTCPClient();
    }
}
