/*
 * Orders IP address strings and returns the reordered array.
 */
package net.zalrorix;

public interface IpSorter {
    String[] sort(String[] ips);
}
