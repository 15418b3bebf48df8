/*
 * Resolves a query on a given network into records, or throws IOException.
 */
package net.zalrorix;

import java.io.IOException;

public interface DnsResolver {
    DnsRecord[] resolve(DnsQuery query, com.qiniu.android.dns.NetworkInfo network) throws IOException;
}
