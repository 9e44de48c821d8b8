/*
 * Runs the app's MINA link against MachineServer on a real socket and checks that every reply
 * comes back as a local broadcast. setUp records each broadcast as "uuid|status|message", then the
 * test connects and sends commands for machine 41 through SessionManager.getInstance(). Each step
 * depends on the one before it: the query reports busy only because the start came first, and idle
 * only after the stop.
 */
package com.velrerel.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.machine.MachineServer;

/** 洗车机链路：writeToServer 写出的指令经洗车机替身回答，变成本地广播 */
@RunWith(RobolectricTestRunner.class)
public class MachineLinkTest {

    private MachineServer server;
    private ConnectionManager manager;
    private final List<String> received = new ArrayList<String>();

    @Before
    public void setUp() {
        server = MachineServer.start();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getStringExtra("uuid") + "|" + intent.getIntExtra("status", -1)
                        + "|" + intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.commonlibrary.mina.broadcast"));
        manager = new ConnectionManager(new ConnectionConfig.Builder(context).builder());
    }

    @After
    public void tearDown() {
        manager.disContect();
        server.stop();
    }

    @Test
    public void commandsComeBackAsBroadcasts() throws Exception {
        assertTrue(manager.connnect());
        // On connect the server writes one 9999 line for each machine in MACHINES order (41, 42,
        // 43), so 43's greeting is the last one written.
        await("43|9999|JN0003");

        // "01" is a hex frame listed in PROGRAMS, so machine 41 starts with a 10-minute timer and
        // is still busy when the query below arrives.
        SessionManager.getInstance().writeToServer("from|41|01");
        await("41|1001|开启成功");
        SessionManager.getInstance().writeToServer("from|41|<020301>");
        await("41|2001|忙碌");
        SessionManager.getInstance().writeToServer("from|41|<0708FF0000006494>");
        await("41|1003|关闭成功");
        SessionManager.getInstance().writeToServer("from|41|<020301>");
        await("41|2002|空闲");
        assertEquals("41|9999|JN0001", received.get(0));
    }

    private void await(String expected) throws InterruptedException {
        // This polls up to 250 rounds of 20 ms, about 5 s. Idling the main looper delivers the
        // broadcasts that LocalBroadcastManager has posted there.
        for (int i = 0; i < 250 && !received.contains(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(received + " lacks " + expected, received.contains(expected));
    }
}
