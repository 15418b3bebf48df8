/*
 * Reads a network interface's hardware address by running a shell command and parsing its text
 * output. getMac runs the constant's command and joins stdout then stderr into one text. It
 * lowercases that text and passes it to the constant's own handleResult. That parser collects
 * interface names and their addresses for the requested NetType, and MacGenType.handleMacResult
 * then picks one of them. For a Wi-Fi lookup the radio may be switched on before the command runs
 * and switched off again afterwards.
 */
package com.rendara.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public enum MacGenCmd {
    /**
     * Expects each interface line to be followed by a line holding its address, for example "2:
     * eth0: <...>" then "link/ether 00:11:22:33:44:55 brd ff:ff:ff:ff:ff:ff".
     */
    IP_ADDR_SHOW("ip addr show") {
        @Override
        public String handleResult(NetType netType, String result) {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            List<String> keyFilter = new ArrayList<>();
            LinkedHashMap<String, String> macs = new LinkedHashMap<>();
            String[] lines = result.split("\n");
            int len = lines.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                String line = lines[i];
                int idx = line.indexOf(netType.prefix());
                // The last line is skipped because it has no following line to take an address
                // from.
                if (idx >= 0 && (i + 1) < len) {
                    sb.setLength(0);
                    int j = idx;
                    char[] chars = line.toCharArray();
                    while (j < line.length()) {
                        char c = chars[j];
                        // The name ends at the first character that is not a lowercase letter or
                        // digit, so "eth0: <broadcast>" gives "eth0". Upper case never arrives
                        // here because getMac lowercases the whole output.
                        if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                            break;
                        }
                        sb.append(c);
                        j++;
                    }
                    String name = sb.toString().trim();
                    // Takes the first space-separated token that passes jyMac. In the example
                    // "link/ether" fails, the address passes, and the break stops before the
                    // broadcast address.
                    for (String m : lines[i + 1].split(" ")) {
                        if (!TextUtils.isEmpty(m)) {
                            m = m.trim();
                            if (MacGenType.jyMac(m)) {
                                // A repeated name is added to keyFilter again, while the map keeps
                                // only the latest address for it.
                                keyFilter.add(name);
                                macs.put(name, m);
                                break;
                            }
                        }
                    }
                }
            }
            return MacGenType.handleMacResult(netType, keyFilter, macs);
        }
    },
    /**
     * Expects the interface name and "hwaddr" on the same line, as in "eth0 link encap:ethernet
     * hwaddr 00:11:22:33:44:55".
     */
    IFCONFIG("ifconfig") {
        @Override
        public String handleResult(NetType netType, String result) {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            List<String> keyFilter = new ArrayList<>();
            LinkedHashMap<String, String> macs = new LinkedHashMap<>();
            String[] lines = result.split("\n");
            int len = lines.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                String line = lines[i];
                int idx = line.indexOf(netType.prefix());
                int hw = line.indexOf("hwaddr");
                if (idx >= 0 && hw >= 0) {
                    sb.setLength(0);
                    int j = idx;
                    char[] chars = line.toCharArray();
                    while (j < line.length()) {
                        char c = chars[j];
                        if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                            break;
                        }
                        sb.append(c);
                        j++;
                    }
                    String name = sb.toString().trim();
                    sb.setLength(0);
                    // 6 is the length of "hwaddr", so scanning starts at the character right after
                    // that word.
                    int k = hw + 6;
                    while (k < line.length()) {
                        char c = chars[k];
                        if (!((c >= 'a' && c <= 'z') || ((c >= '0' && c <= '9') || c == ':'))) {
                            // skip separators such as spaces
                            k++;
                            continue;
                        }
                        sb.append(c);
                        String m = sb.toString();
                        // The collected text is checked after every accepted character and matches
                        // once it holds exactly 17 characters in the "xx:xx:xx:xx:xx:xx" form. If
                        // it never matches, this line adds nothing.
                        if (MacGenType.jyMac(m)) {
                            keyFilter.add(name);
                            macs.put(name, m);
                            break;
                        } else {
                            k++;
                        }
                    }
                }
            }
            return MacGenType.handleMacResult(netType, keyFilter, macs);
        }
    };

    /**
     * Handed to Runtime.exec(String), which splits it on whitespace into a program and its
     * arguments.
     */
    private String cmd;

    MacGenCmd(String cmd){
        this.cmd = cmd;
    }

    /**
     * 解析命令输出，取出对应netType的网卡名与mac，
     * 再由handleMacResult根据HeaderMap<String, String>选出最终所需的mac
     */
    public String handleResult(NetType netType, String result) {
        // Each constant overrides this, so getMac never reaches this empty result.
        return "";
    }


    public final String getMac(NetType netType, Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Ethernet skips the Wi-Fi check. For Wi-Fi, checkWifiEnabled also counts an existing wlan
        // entry under /sys/class/net as ready.
        boolean wifi_status = netType == NetType.ETH? true: MacGenType.checkWifiEnabled(wifiManager);
        String mac = "";
        Process process = null;
        BufferedReader stdout = null;
        BufferedReader stderr = null;
        StringBuilder outs = new StringBuilder();
        try {
            if (!wifi_status)
                MacGenType.waitWifiOpening(wifiManager);
            process = Runtime.getRuntime().exec(cmd);
            stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
            stderr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = stdout.readLine()) != null) {
                outs.append(line).append("\n");
            }
            // stdout is read to its end first, and stderr is then appended so the parser sees any
            // error text too.
            while ((line = stderr.readLine()) != null) {
                outs.append(line).append("\n");
            }
            // Lowercasing lets IFCONFIG find "hwaddr" and lets both parsers use their
            // lowercase-only name character class.
            mac = handleResult(netType, outs.toString().toLowerCase());
            process.waitFor();
        } catch (Exception e) {
            // Any failure is only printed, and mac keeps its current value, which is "" when
            // handleResult was not reached.
            e.printStackTrace();
        } finally {
            try {
                if (stdout != null) {
                    stdout.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (stderr != null) {
                    stderr.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception ignored) {
            }
        }
        // Switches Wi-Fi back off when it was found off and this call tried to switch it on.
        if (!wifi_status) {
            wifiManager.setWifiEnabled(false);
        }
        // Non-empty results are trimmed, and null or "" is returned unchanged.
        return !TextUtils.isEmpty(mac)? mac.trim(): mac;
    }
}
