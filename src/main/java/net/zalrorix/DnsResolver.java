package net.zalrorix;

import java.io.IOException;

public interface DnsResolver {
    /**
     * Reports lookup failures as IOException, which includes DnsException.
     */
    DnsRecord[] resolve(DnsQuery query, com.qiniu.android.dns.a_2 network) throws IOException;
}
