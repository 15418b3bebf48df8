// Stands in for nothing itself: starts every stand-in of this folder on this machine (the names the
// app uses map to 127.0.0.1 in /etc/hosts): ApiServer (api, data and IP-info hosts, port 80),
// LiveListServer (port 26789), FtpLogServer (port 21) and HostsDns (UDP 127.0.0.1:53).
package stubs;

import java.io.IOException;
import java.util.concurrent.ThreadFactory;

public final class StandIns {

    private static ApiServer api;
    private static LiveListServer live;
    private static FtpLogServer ftp;
    private static HostsDns dns;

    private StandIns() {
    }

    /** Starts all stand-ins once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (api != null) {
            return;
        }
        try {
            dns = new HostsDns(53);
            ftp = new FtpLogServer(21);
            live = new LiveListServer(26789);
            api = new ApiServer(80);
        } catch (IOException e) {
            throw new IllegalStateException("stand-ins could not start: " + e, e);
        }
    }

    /** Threads of the stand-ins: daemons, so they never keep a finished run alive. */
    static ThreadFactory daemons(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    public static ApiServer api() {
        start();
        return api;
    }

    public static LiveListServer live() {
        start();
        return live;
    }

    public static FtpLogServer ftp() {
        start();
        return ftp;
    }

    public static HostsDns dns() {
        start();
        return dns;
    }
}
