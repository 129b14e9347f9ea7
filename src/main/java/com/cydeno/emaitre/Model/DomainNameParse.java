/*
 * A process-wide singleton that resolves each server domain listed in MainDefine on a background
 * thread and caches the domain-to-IP text. isDomainNameParse becomes true once the pass ends,
 * whether or not the lookups succeeded, so getServerIpByDomain can still return null for a domain
 * that failed.
 */
package com.cydeno.emaitre.Model;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 在后台线程解析云服务器域名, 缓存 域名 -> IP
public class DomainNameParse {
    private static final DomainNameParse instance = new DomainNameParse();
    /**
     * A ConcurrentHashMap because the worker thread writes while other threads read.
     */
    private final Map<String, String> serverips = new ConcurrentHashMap<>();
    /**
     * volatile, so the flag set after the puts is seen by other threads together with the cached
     * entries.
     */
    private volatile boolean isparse = false;

    private DomainNameParse() {
    }

    public static DomainNameParse getInstance() {
        return instance;
    }

    public void startDomainNameParse() {
        // Each call starts a new thread and does not reset isparse, so a second pass can overwrite
        // entries while the flag is already true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String domain : MainDefine.SERVER_DOMAIN_NAME) {
                    try {
                        serverips.put(domain, InetAddress.getByName(domain).getHostAddress());
                    } catch (UnknownHostException e) {
                        // A failed domain is only logged; it gets no entry, so lookups for it
                        // return null.
                        MainDefine.DEBUG_PRINTLN("->DomainNameParse failed: " + domain);
                    }
                }
                isparse = true;
            }
        }).start();
    }

    public boolean isDomainNameParse() {
        return isparse;
    }

    public String getServerIpByDomain(String domain) {
        return serverips.get(domain);
    }
}
