/*
 * Resolves host names for OkHttp through a DnsManager that queries several resolvers, falling back
 * to the system resolver. The constructor builds the manager once. lookup uses it while it exists,
 * and release drops it so that later lookups go straight to Dns.SYSTEM.
 */
package com.rendara.utils;

import okhttp3.Dns;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;

import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

/**
 * 使用多个 DNS 解析器进行域名解析，失败时使用默认解析
 */
public class MHttpDns implements Dns {
    private static final String TAG = "MHttpDns";
    private DnsManager dnsManager;
    public MHttpDns(Context context) {
        try {
            // The resolvers named by the setting rendara.dns.servers (default three public ones) come
            // first, then the device's own resolver from AndroidDnsServer. If building any of them
            // throws, dnsManager stays null and every lookup uses the default resolver.
            String[] servers = System.getProperty("rendara.dns.servers", "8.8.8.8,8.8.4.4,1.1.1.1").split(",");
            IResolver[] resolvers = new IResolver[servers.length + 1];
            for (int i = 0; i < servers.length; i++) {
                resolvers[i] = new Resolver(InetAddress.getByName(servers[i].trim()));
            }
            resolvers[servers.length] = AndroidDnsServer.defaultResolver(context);
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if(null != dnsManager){
            try {
                // Each returned string is an IP literal, so getAllByName converts it to an address
                // without another network lookup.
                String[] ips = dnsManager.query(host);
                int length = null == ips ? 0 : ips.length;
                if(length > 0){
                    List<InetAddress> results = new ArrayList<>();
                    for (String ip : ips){
                        MLog.d(TAG,"lookup ip=" + ip);
                        results.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
                    }
                    if(results.size() > 0){
                        return results;
                    }
                }
            } catch (IOException e) {
                // IOException also covers UnknownHostException, so any query failure falls through
                // to the system resolver.
                e.printStackTrace();
            }
        }
        // Reached when there is no manager, no IPs were returned, or the query failed.
        return Dns.SYSTEM.lookup(host);
    }

    public void release(){
        dnsManager = null;
    }
}
