package stub.machine;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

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
 * if it is not a hex frame.</li>
 * </ul>
 * A command for a uuid that is not online gets no answer. State is in memory and shared by all
 * connections.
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

    private final Map<String, Boolean> running = new LinkedHashMap<String, Boolean>();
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
    }

    /** 按指令改变洗车机状态，返回 "状态码|内容" */
    synchronized String answer(String uuid, String cmd) {
        boolean busy = Boolean.TRUE.equals(running.get(uuid));
        if (cmd.equals(QUERY)) {
            return busy ? "2001|忙碌" : "2002|空闲";
        }
        if (cmd.equals(STOP)) {
            running.put(uuid, false);
            return "1003|关闭成功";
        }
        if (cmd.matches("<?([0-9A-Fa-f]{2})+>?")) {
            running.put(uuid, true);
            return "1001|开启成功";
        }
        return "1002|开启失败";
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
