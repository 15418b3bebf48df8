/*
 * Exercises DnsRecord's ttl handling, equality and expiry, DnsException's message, and
 * LocalIpHelper's change detection.
 */
package net.zalrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ZalrorixTest {
    @Test
    public void recordClampsTtlComparesAndExpires() {
        DnsRecord record = new DnsRecord("10.0.0.1", 1, 60, 1000);
        // The ttl of 60 passed in reads back as 600.
        assertEquals(600, record.ttl);
        assertEquals(record, new DnsRecord("10.0.0.1", 1, 300, 1000));
        assertNotEquals(record, new DnsRecord("10.0.0.1", 1, 60, 1001));
        // Expiry comes at 1000 + 600 = 1600: the record still counts as live at exactly 1600 and
        // is expired from 1601 on.
        assertFalse(record.isExpiredAt(1600));
        assertTrue(record.isExpiredAt(1601));
    }

    @Test
    public void exceptionNamesHost() {
        assertEquals("example.com: timeout", new DnsException("example.com", "timeout").getMessage());
    }

    @Test
    public void localIpChangesOnlyOnce() {
        // surefire sets zalrorix.probe.host to 127.0.0.1, so the route is the loopback
        assertEquals("127.0.0.1", LocalIpHelper.fetchLocalIp());
        assertTrue(LocalIpHelper.updateLocalIp());
        // The order matters: the second call finds nothing new and returns false, and the first
        // returning true assumes no earlier update in the same JVM.
        assertFalse(LocalIpHelper.updateLocalIp());
    }
}
