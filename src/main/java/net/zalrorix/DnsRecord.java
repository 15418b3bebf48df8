/*
 * Immutable resolved address with a record type, a TTL and a creation time in epoch seconds,
 * compared by all four fields. The constructor raises any TTL below Record.TTL_MIN_SECONDS to that
 * minimum.
 */
package net.zalrorix;

import com.qiniu.android.dns.Record;

public final class DnsRecord {
    public final String ip;
    public final int type;
    public final int ttl;
    public final long createdAt;

    public DnsRecord(String ip, int type, int ttl, long createdAt) {
        this.ip = ip;
        this.type = type;
        // minimum TTL 600
        this.ttl = ttl < Record.TTL_MIN_SECONDS ? Record.TTL_MIN_SECONDS : ttl;
        this.createdAt = createdAt;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && obj instanceof DnsRecord) {
            DnsRecord otherRecord = (DnsRecord) obj;
            return ip.equals(otherRecord.ip) && type == otherRecord.type && ttl == otherRecord.ttl
                    && createdAt == otherRecord.createdAt;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal records hash alike.
        return java.util.Objects.hash(ip, type, ttl, createdAt);
    }

    public boolean isSpecial() {
        return type == Record.TYPE_CNAME;
    }

    public boolean isExpired() {
        // The system time is converted to seconds, so createdAt must be in seconds too.
        return isExpiredAt(System.currentTimeMillis() / 1000);
    }

    public boolean isExpiredAt(long current) {
        // The comparison is strict: with createdAt 1000 and ttl 600, the record is still valid at
        // 1600 and expired from 1601.
        return createdAt + ttl < current;
    }
}
