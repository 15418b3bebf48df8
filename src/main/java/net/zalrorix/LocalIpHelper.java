/*
 * Reads the device's local IP and reports whether it changed since the last check.
 */
package net.zalrorix;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class LocalIpHelper {
    private static String lastIp = "";

    public static String fetchLocalIp() {
        // Connecting a UDP socket sends no packet but picks a route, so getLocalAddress names the
        // outgoing interface. The probe host comes from the zalrorix.probe.host property or a
        // built-in default, and any IOException yields "".
        try(DatagramSocket socket = new DatagramSocket()) {
            socket.connect(InetAddress.getByName(System.getProperty("zalrorix.probe.host", "114.114.114.114")), 53);
            InetAddress address = socket.getLocalAddress();
            return address.getHostAddress();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized so callers share one lastIp. It returns true only when the fetched address
     * differs from the stored one, and then stores the new one.
     */
    public static synchronized boolean updateLocalIp() {
        String ip = fetchLocalIp();
        if (!ip.equals(lastIp)) {
            lastIp = ip;
            return true;
        }
        return false;
    }
}
