/*
 * Immutable lookup request holding a domain, IPv6 and secure flags and a retry count. The
 * one-argument form turns off both flags and uses zero retries.
 */
package net.zalrorix;

public final class DnsQuery {
    public final String domain;
    public final boolean ipv6;
    public final boolean secure;
    public final int retries;

    public DnsQuery(String domain, boolean ipv6, boolean secure, int retries) {
        this.domain = domain;
        this.ipv6 = ipv6;
        this.secure = secure;
        this.retries = retries;
    }

    public DnsQuery(String domain) {
        this(domain, false, false, 0);
    }
}
