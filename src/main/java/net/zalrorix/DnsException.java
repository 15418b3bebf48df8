/*
 * IOException for a failed lookup, with the message "hostname: errorMsg".
 */
package net.zalrorix;

import java.io.IOException;

public class DnsException extends IOException {
    public DnsException(String hostname, String errorMsg) {
        super(hostname + ": " + errorMsg);
    }
}
