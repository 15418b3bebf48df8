package com.rendara.utils;

import network.DnsLookup;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dns.DnsManager;
import dns.Resolver;

import resolver.ResolverFactory;
import resolver.SimpleResolver;

/**
 * 使用多个 DNS 解析器进行域名解析，失败时使用默认解析
 */
public class MHttpDns implements DnsLookup {
    private static final String TAG = "MHttpDns";
    private DnsManager dnsManager;
    public MHttpDns(Context context) {
        DnsManager dnsManager1 = null;
        try {
            // Three public resolvers come first, then the device's own resolver from
            // ResolverFactory. If building any of them throws, dnsManager stays null and every
            // lookup uses the default resolver.
            Resolver[] resolvers = new Resolver[4];
            resolvers[0] = new SimpleResolver(InetAddress.getByName("8.8.8.8"));
            resolvers[1] = new SimpleResolver(InetAddress.getByName("8.8.4.4"));
            resolvers[2] = new SimpleResolver(
                    InetAddress.getByName("1.1.1.1"));
            resolvers[3] = ResolverFactory.create(context);
            dnsManager1 = new DnsManager(com.qiniu.android.dns.a_2.d, resolvers);
        } catch (Exception e){
            e.printStackTrace();
        }
        dnsManager = dnsManager1;
    }

    @Override
    public List<InetAddress> lookup(String host) {
        InetAddress[] all;
        if(null != dnsManager){
            try {
                // Each returned IP string is passed back through getAllByName. If no address
                // results, or an IOException is thrown, the default system lookup is used.
                String[] ips = dnsManager.query(host);
                int length = null == ips ? 0 : ips.length;
                if(length > 0){
                    List<InetAddress> results = new ArrayList<>();
                    for (String ip : ips){
                        MLog.d(TAG,"lookup ip=" + ip);
                        all = InetAddress.getAllByName(ip);
                        results.addAll(Arrays.asList(all));
                    }
                    if(results.size() > 0){
                        return results;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return DnsLookup.Default.lookup(host);
    }

    public void release(){
        dnsManager = null;
    }
}
