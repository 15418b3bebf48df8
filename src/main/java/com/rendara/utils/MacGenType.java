/*
 * Finds the Ethernet or Wi-Fi hardware address of the device using one of three strategies, each
 * offered for both network types. One strategy uses the Java NetworkInterface API, one reads the
 * "address" files under /sys/class/net, and one runs shell commands through MacGenCmd. Each
 * constant stores its NetType, which gives the interface name prefix and a preferred "best"
 * interface name. handleMacResult is shared with MacGenCmd and returns the best interface's
 * address, or else the address of the interface whose name ends in the lowest character. For Wi-Fi
 * the radio may be turned on for the lookup and turned off again afterwards.
 */
package com.rendara.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public enum MacGenType {
    LAN_API(NetType.ETH) {
        @Override
        public String getMac(Context context) {
            return super.getMacForApi(context);
        }
    }, LAN_FILE(NetType.ETH) {
        @Override
        public String getMac(Context context) {
            return super.getMacForFile(context);
        }
    }, LAN_CMD(NetType.ETH) {
        @Override
        public String getMac(Context context) {
            String mac = MacGenCmd.IP_ADDR_SHOW.getMac(getNetType(), context);
            if (TextUtils.isEmpty(mac)) {
                mac = MacGenCmd.IFCONFIG.getMac(getNetType(), context);
            }
            return mac;
        }
    },
    WIFI_API(NetType.WIFI) {
        @Override
        public String getMac(Context context) {
            return super.getMacForApi(context);
        }
    }, WIFI_FILE(NetType.WIFI) {
        @Override
        public String getMac(Context context) {
            return super.getMacForFile(context);
        }
    }, WIFI_CMD(NetType.WIFI) {
        @Override
        public String getMac(Context context) {
            String mac = MacGenCmd.IP_ADDR_SHOW.getMac(getNetType(), context);
            if (TextUtils.isEmpty(mac)) {
                mac = MacGenCmd.IFCONFIG.getMac(getNetType(), context);
            }
            return mac;
        }
    };
    /**
     * Drives every strategy: the prefix filters interface names, and the best name decides which
     * address wins.
     */
    private NetType netType;

    MacGenType(NetType netType){
        this.netType = netType;
    }

    /**
     * Each constant overrides this, so the "" here is never returned through a constant.
     */
    public String getMac(Context context) {
        return "";
    }

    public NetType getNetType() {
        return netType;
    }

    /**
     * 检测wifi是否已开启，或wlan设备是否存在
     */
    public static boolean checkWifiEnabled(WifiManager wifiManager) {
        boolean wifi_status = wifiManager.isWifiEnabled();
        if (wifi_status) {
            return true;
        }
        // A disabled radio still counts as available when any /sys/class/net entry starts with
        // "wlan". A missing directory or a null listing gives false.
        File file = new File("/sys/class/net");
        File[] files;
        if (file.exists()) {
            files = file.listFiles((dir, name) -> !TextUtils.isEmpty(name) && name.startsWith("wlan"));
        } else {
            files = null;
        }
        return files != null && files.length > 0;
    }

    public static String handleMacResult(NetType netType, List<String> keyFilter, LinkedHashMap<String, String> macs) {
        // The preferred interface wins outright whenever it was collected with a non-empty
        // address.
        String mac = macs.get(netType.bestHWName());
        int keySize = keyFilter.size();
        if (TextUtils.isEmpty(mac) && keySize > 0) {
            if (keySize > 1) {
                // Orders by the character code of each name's last character, so ["wlan1",
                // "wlan0"] becomes ["wlan0", "wlan1"]. This sorts the caller's list in place.
                Collections.sort(keyFilter, (o1, o2) -> o1.charAt(o1.length() - 1) - o2.charAt(o2.length() - 1));
            }
            // If there is no best-name entry and keyFilter is empty, the result is null.
            mac = macs.get(keyFilter.get(0));
        }
        return mac;
    }

    /**
     * 表示mac地址普通验证
     */
    public static boolean jyMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // Accepts six colon-separated hex pairs, 17 characters in all. The ^ and $ anchors make
        // find() cover the whole string.
        Pattern pattern = Pattern.compile("^[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}$");
        return pattern.matcher(mac).find();
    }

    /**
     * 表示长格式mac地址验证
     */
    public static boolean jyMacLong(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // Accepts twelve hex pairs written as two six-pair addresses back to back, with no colon
        // between the sixth and seventh pair.
        Pattern pattern = Pattern.compile("^[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}$");
        return pattern.matcher(mac).find();
    }

    public static boolean verifyMac(String mac) {
        // Accepts either the 17-character form or the doubled long form.
        return !TextUtils.isEmpty(mac) && (jyMac(mac) || jyMacLong(mac));
    }

    private static String rEthOrWlanAddress(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) return "";
        File file = new File(dirPath, "address");
        // Reads the "address" file inside the interface's sysfs directory and returns whatever
        // Utils gives for that path.
        return Utils.getFileContentForPath(file.getAbsolutePath());
    }

    /**
     * 等待wifi打开
     */
    public static void waitWifiOpening(WifiManager wifiManager) {
        wifiManager.setWifiEnabled(true);
        int i = 0;
        // At most 20 polls of 200 ms each, about 4 seconds. The wait ends early once
        // checkWifiEnabled is true, which a wlan sysfs entry alone can satisfy.
        int max = 20;
        while (i < max && !checkWifiEnabled(wifiManager)) {
            i++;
            try {
                Thread.sleep(200);
            } catch (Exception ignored) {
            }
        }
    }

    public String getMacForApi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Ethernet never touches the Wi-Fi radio.
        boolean wifi_status = netType == NetType.ETH ? true :checkWifiEnabled(wifiManager);
        String mac = "";
        try {
            if (!wifi_status)
                waitWifiOpening(wifiManager);
            List<String> keyFilter = new ArrayList<>();
            LinkedHashMap<String, String> macs = new LinkedHashMap<>();
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                String name = nif.getName();
                // Interfaces whose names lack the NetType prefix, or that report no hardware
                // address, are skipped.
                if (!NetType.checkIsNetTypePrefix(netType, name)) {
                    continue;
                }
                byte[] hardwareAddr = nif.getHardwareAddress();
                if (hardwareAddr == null || hardwareAddr.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : hardwareAddr) {
                    // For a byte, %02X prints two uppercase hex digits and treats negative values
                    // as unsigned. For example, bytes 0x00, 0x1a, 0x2b give "00:1A:2B:", the
                    // trailing colon is then removed, and the text is lowercased to "00:1a:2b".
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                keyFilter.add(name);
                macs.put(name, buf.toString().toLowerCase(Locale.ENGLISH));
                // Scanning stops at the best interface. Names added earlier stay in the map, but
                // handleMacResult picks the best one first.
                if (NetType.checkIsNetTypeBestHWName(netType, name)) {
                    break;
                }
            }
            mac = handleMacResult(netType, keyFilter, macs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Turns Wi-Fi back off when it was found off at the start of the call.
        if (!wifi_status) {
            wifiManager.setWifiEnabled(false);
        }
        return !TextUtils.isEmpty(mac)? mac.trim(): mac;
    }

    public String getMacForFile(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        File file = new File("/sys/class/net/");
        if (!file.exists()) {
            // Returns null when the sysfs network directory does not exist.
            return null;
        }
        if (netType == NetType.WIFI && wifiManager == null) {
            // A Wi-Fi lookup needs the manager both to read and to change the radio state.
            return null;
        }
        boolean wifi_status = netType == NetType.ETH? true: wifiManager.isWifiEnabled();
        String mac = null;
        // The loop checks intervalTimes-- <= 0 after each pass. Values 10 down to 1 continue and 0
        // stops it, so there are at most 11 passes.
        int intervalTimes = 10;
        boolean isChangeWifiStatus = false;
        while (true) {
            try {
                // The directory is listed again on every pass, so interfaces that appear after
                // Wi-Fi comes up are picked up.
                File[] files = file.listFiles((dir, name) -> NetType.checkIsNetTypePrefix(netType, name));
                if (files == null || files.length == 0) {
                    // Wi-Fi is switched on at most once per call, tracked by isChangeWifiStatus,
                    // and each pass then waits 500 ms for it to come up.
                    if (!wifi_status && !isChangeWifiStatus) {
                        wifi_status = wifiManager.isWifiEnabled();
                        if (!wifi_status) {
                            isChangeWifiStatus = true;
                            wifiManager.setWifiEnabled(true);
                        }
                    }
                    if (isChangeWifiStatus) {
                        Thread.sleep(500);
                    }
                } else {
                    // Sorting by last character makes firstMac the address of the lowest numbered
                    // fallback.
                    Arrays.sort(files, (o1, o2) -> {
                        String name1 = o1.getName();
                        String name2 = o2.getName();
                        int number1 = name1.charAt(name1.length() - 1);
                        int number2 = name2.charAt(name2.length() - 1);
                        return number1 - number2;
                    });
                    int len = files.length;
                    String firstMac = null;
                    for (int i = 0; i < len; i++) {
                        File f = files[i];
                        String name = f.getName();
                        name = name.toLowerCase();
                        // The name is lowercased before the best-name check. A later best-name
                        // file overwrites mac even if its read returns empty, in which case
                        // firstMac is used.
                        if (NetType.checkIsNetTypeBestHWName(netType, name)) {
                            mac = rEthOrWlanAddress(f.getAbsolutePath());
                        } else if (TextUtils.isEmpty(firstMac)) {
                            firstMac = rEthOrWlanAddress(f.getAbsolutePath());
                        }
                    }
                    if (TextUtils.isEmpty(mac)) {
                        mac = firstMac;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loop stops on success, or when Wi-Fi is off for a non Ethernet type and this call
            // did not switch it on.
            if (!TextUtils.isEmpty(mac) || (netType != NetType.ETH && !isChangeWifiStatus && !wifiManager.isWifiEnabled())) {
                break;
            }
            if (intervalTimes-- <= 0) {
                break;
            }
        }
        // When this call enabled Wi-Fi, wifi_status was never set to true, so the radio is
        // switched off again here.
        if (!wifi_status) {
            wifiManager.setWifiEnabled(false);
        }
        // Non-empty results are trimmed, and null or "" is returned as is.
        return !TextUtils.isEmpty(mac)? mac.trim(): mac;
    }
}
