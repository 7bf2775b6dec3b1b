/*
 * Resolves hostnames for OkHttp through one shared instance. Each lookup is passed straight to
 * Dns.SYSTEM, which throws UnknownHostException when a name cannot be resolved.
 */
package com.dravivia.common.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp 的域名解析，交给系统解析器
 */
public class OkHttpDns implements Dns {

    private static final OkHttpDns instance = new OkHttpDns();

    public static OkHttpDns getInstance() {
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
