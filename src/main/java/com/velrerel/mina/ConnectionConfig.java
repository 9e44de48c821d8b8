/*
 * Settings are read-only once built. Builder parses the host and port and fixes the connect
 * timeout at 10000 ms, which ConnectionManager passes to the connector.
 */
package com.velrerel.mina;

import android.content.Context;

/**
 * 洗车机连接的配置。地址与端口取自系统属性 velrerel.machine（"主机:端口"，默认 localhost:18081）
 */
public class ConnectionConfig {

    private Context context;
    private String ip;
    private int port;
    private long connectionTimeout;

    public Context getContext() {
        return context;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public static class Builder {
        private Context context;
        private String ip;
        private int port;
        /**
         * Milliseconds; there is no setter, so every config gets 10000.
         */
        private long connectionTimeout = 10000;

        public Builder(Context context) {
            this.context = context;
            String machine = System.getProperty("velrerel.machine", "localhost:18081");
            // lastIndexOf splits at the final colon: "localhost:18081" gives i = 9, ip "localhost"
            // and port 18081. With no colon, i is -1 and substring throws; a non-numeric port
            // throws NumberFormatException.
            int i = machine.lastIndexOf(':');
            ip = machine.substring(0, i);
            port = Integer.parseInt(machine.substring(i + 1));
        }

        /**
         * Copies the builder's current values into a new config, so one builder can produce
         * several.
         */
        public ConnectionConfig builder() {
            ConnectionConfig config = new ConnectionConfig();
            config.context = context;
            config.ip = ip;
            config.port = port;
            config.connectionTimeout = connectionTimeout;
            return config;
        }
    }
}
