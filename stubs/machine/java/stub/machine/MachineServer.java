package stub.machine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Stand-in for the car-wash machines (devices) that the app reaches over its MINA link
 * (com.velrerel.mina). It listens on the port of the system property velrerel.machine
 * (default localhost:18081) and speaks one line per message:
 * <ul>
 * <li>on connect each online machine reports its number: "to|uuid|9999|number";</li>
 * <li>"from|uuid|&lt;020301&gt;" asks the state: 2001 busy (washing) or 2002 idle;</li>
 * <li>"from|uuid|&lt;0708FF0000006494&gt;" stops the machine: 1003;</li>
 * <li>"from|uuid|hex" (the wash segment's cmd, with or without &lt;&gt;) starts it: 1001, or 1002
 * if it is not a hex frame. A wash program (01, 02, 03) stops by itself when its minutes are up.</li>
 * </ul>
 * A command for a uuid that is not online gets no answer. State is in memory and shared by all
 * connections. When a running machine stops (stop command or time up) it reports to its server
 * first, as a device does: a form POST of carwasher_number to device/stop at velrerel.server.
 */
public class MachineServer {

    public static final String QUERY = "<020301>";
    public static final String STOP = "<0708FF0000006494>";

    /** 在线的洗车机：uuid -> 洗车机编号（与 stubs/server/seed.json 的 carwasher_number 一致） */
    public static final Map<String, String> MACHINES = new LinkedHashMap<String, String>();
    static {
        MACHINES.put("41", "JN0001");
        MACHINES.put("42", "JN0002");
        MACHINES.put("43", "JN0003");
    }

    /** 洗车程序的时长（分钟）：指令 -> 分钟（与 stubs/server/seed.json 的 wash_segments 的 cmd、time 一致） */
    static final Map<String, Integer> PROGRAMS = new LinkedHashMap<String, Integer>();
    static {
        PROGRAMS.put("01", 10);
        PROGRAMS.put("02", 15);
        PROGRAMS.put("03", 20);
    }

    private final Map<String, Boolean> running = new LinkedHashMap<String, Boolean>();
    /** 正在洗的洗车机到时停机的计时 */
    private final Map<String, ScheduledFuture<?>> timers = new LinkedHashMap<String, ScheduledFuture<?>>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "machine-clock");
        t.setDaemon(true);
        return t;
    });
    private NioSocketAcceptor acceptor;

    public static MachineServer start() {
        String machine = System.getProperty("velrerel.machine", "localhost:18081");
        int i = machine.lastIndexOf(':');
        MachineServer server = new MachineServer();
        server.acceptor = new NioSocketAcceptor();
        server.acceptor.setReuseAddress(true);
        server.acceptor.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new TextLineCodecFactory(Charset.forName("UTF-8"))));
        server.acceptor.setHandler(server.new Handler());
        try {
            server.acceptor.bind(new InetSocketAddress(machine.substring(0, i),
                    Integer.parseInt(machine.substring(i + 1))));
        } catch (IOException e) {
            server.acceptor.dispose();
            throw new IllegalStateException("cannot listen on " + machine, e);
        }
        return server;
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
        clock.shutdownNow();
    }

    /** 按指令改变洗车机状态，返回 "状态码|内容" */
    synchronized String answer(String uuid, String cmd) {
        boolean busy = Boolean.TRUE.equals(running.get(uuid));
        if (cmd.equals(QUERY)) {
            return busy ? "2001|忙碌" : "2002|空闲";
        }
        if (cmd.equals(STOP)) {
            halt(uuid);
            return "1003|关闭成功";
        }
        if (cmd.matches("<?([0-9A-Fa-f]{2})+>?")) {
            running.put(uuid, true);
            ScheduledFuture<?> old = timers.remove(uuid);
            if (old != null) {
                old.cancel(false);
            }
            Integer minutes = PROGRAMS.get(cmd.replaceAll("[<>]", ""));
            if (minutes != null) {
                timers.put(uuid, clock.schedule(() -> halt(uuid), minutes, TimeUnit.MINUTES));
            }
            return "1001|开启成功";
        }
        return "1002|开启失败";
    }

    /** 停机：正在洗的洗车机先向服务器报告，再成为空闲 */
    synchronized void halt(String uuid) {
        ScheduledFuture<?> timer = timers.remove(uuid);
        if (timer != null) {
            timer.cancel(false);
        }
        if (Boolean.TRUE.equals(running.put(uuid, false))) {
            report(MACHINES.get(uuid));
        }
    }

    /** 向服务器（velrerel.server 的 device/stop）报告停机；服务器不在时照样停机 */
    private static void report(String number) {
        String server = System.getProperty("velrerel.server", "http://localhost:18080/");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL((server.endsWith("/") ? server : server + "/")
                    + "device/stop").openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("carwasher_number=" + number).getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            System.err.println("machine " + number + " could not report its stop: " + e);
        }
    }

    private class Handler extends IoHandlerAdapter {
        @Override
        public void sessionOpened(IoSession session) {
            for (Map.Entry<String, String> e : MACHINES.entrySet()) {
                session.write("to|" + e.getKey() + "|9999|" + e.getValue());
            }
        }

        @Override
        public void messageReceived(IoSession session, Object message) {
            String[] parts = message.toString().trim().split("\\|", 3);
            if (parts.length == 3 && parts[0].equals("from") && MACHINES.containsKey(parts[1])) {
                session.write("to|" + parts[1] + "|" + answer(parts[1], parts[2]));
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            session.closeNow();
        }
    }
}
