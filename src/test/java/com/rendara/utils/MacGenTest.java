/*
 * Checks how MacGenCmd picks a MAC for a NetType from lowercased `ip addr show` and `ifconfig`
 * output, and which strings MacGenType.verifyMac accepts. The command output is given as literal
 * strings, so no command is run.
 */
package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MAC taken from `ip addr show` and `ifconfig` output (lowercased, as getMac passes it). */
@RunWith(RobolectricTestRunner.class)
public class MacGenTest {

    @Test
    public void ipAddrShowPrefersTheBestNameElseTheLowestNumber() {
        // A loopback, two eth and two wlan interfaces, each followed by its link/ether line.
        String out = "1: lo: <loopback,up> mtu 65536\n"
                + "    link/loopback 00:00:00:00:00:00 brd 00:00:00:00:00:00\n"
                + "2: eth1: <broadcast,up> mtu 1500\n"
                + "    link/ether 00:11:22:33:44:01 brd ff:ff:ff:ff:ff:ff\n"
                + "3: eth0: <broadcast,up> mtu 1500\n"
                + "    link/ether 00:11:22:33:44:00 brd ff:ff:ff:ff:ff:ff\n"
                + "4: wlan2: <broadcast> mtu 1500\n"
                + "    link/ether 00:11:22:33:44:22 brd ff:ff:ff:ff:ff:ff\n"
                + "5: wlan1: <broadcast> mtu 1500\n"
                + "    link/ether 00:11:22:33:44:11 brd ff:ff:ff:ff:ff:ff\n";
        // For ETH, eth0 is chosen even though eth1 is listed first.
        assertEquals("00:11:22:33:44:00", MacGenCmd.IP_ADDR_SHOW.handleResult(NetType.ETH, out));
        // For WIFI there is no wlan0, so wlan1, the lower number, wins over wlan2, and the
        // loopback entry is not chosen.
        assertEquals("00:11:22:33:44:11", MacGenCmd.IP_ADDR_SHOW.handleResult(NetType.WIFI, out));
        // an interface line with nothing after it gives nothing
        assertNull(MacGenCmd.IP_ADDR_SHOW.handleResult(NetType.ETH, "2: eth0: <up>"));
    }

    @Test
    public void ifconfigReadsTheAddressAfterHwaddr() {
        // In the ifconfig form the interface name starts the line and the address follows hwaddr
        // on that same line.
        String out = "eth0      link encap:ethernet  hwaddr 00:aa:bb:cc:dd:ee\n"
                + "          inet addr:192.168.1.2  bcast:192.168.1.255\n"
                + "wlan0     link encap:ethernet  hwaddr 00:aa:bb:cc:dd:ff\n";
        assertEquals("00:aa:bb:cc:dd:ee", MacGenCmd.IFCONFIG.handleResult(NetType.ETH, out));
        assertEquals("00:aa:bb:cc:dd:ff", MacGenCmd.IFCONFIG.handleResult(NetType.WIFI, out));
    }

    @Test
    public void macForms() {
        // Upper-case hex digits are accepted as well.
        assertTrue(MacGenType.verifyMac("00:AA:bb:cc:dd:ee"));
        // the LAN + Wi-Fi device ID: two addresses back to back
        assertTrue(MacGenType.verifyMac("00:aa:bb:cc:dd:ee00:aa:bb:cc:dd:ff"));
        // Dashes as separators are refused, and so are five groups.
        assertFalse(MacGenType.verifyMac("00-aa-bb-cc-dd-ee"));
        assertFalse(MacGenType.verifyMac("00:aa:bb:cc:dd"));
    }
}
