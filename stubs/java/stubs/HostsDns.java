// Stands in for the public DNS resolvers MHttpDns asks (8.8.8.8, 8.8.4.4, 1.1.1.1, pointed here by
// the rendara.dns.servers setting): a UDP DNS server on 127.0.0.1:53 answering A queries from
// /etc/hosts, NXDOMAIN for names not there.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class HostsDns {

    private final DatagramSocket socket;

    HostsDns(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        StandIns.daemons("stand-in dns").newThread(this::serve).start();
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] out = answer(buf, in.getLength());
                if (out != null) {
                    socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                // a broken packet: wait for the next one
            }
        }
    }

    /** The answer to one query (RFC 1035 message), or null when it is no query. */
    private static byte[] answer(byte[] q, int len) throws IOException {
        if (len < 12 || (q[2] & 0x80) != 0 || ((q[4] << 8) | (q[5] & 0xff)) != 1) {
            return null;
        }
        // the question: labels up to the root, then type and class
        int p = 12;
        StringBuilder name = new StringBuilder();
        while (p < len && q[p] != 0) {
            int l = q[p] & 0xff;
            if (l > 63 || p + 1 + l > len) {
                return null;
            }
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(q, p + 1, l, "US-ASCII"));
            p += 1 + l;
        }
        int qEnd = p + 5;
        if (qEnd > len) {
            return null;
        }
        int qtype = ((q[p + 1] & 0xff) << 8) | (q[p + 2] & 0xff);

        List<byte[]> addrs = new ArrayList<>();
        boolean known = lookup(name.toString(), addrs);
        List<byte[]> answers = qtype == 1 ? addrs : new ArrayList<>();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(q[0]);
        out.write(q[1]);
        out.write(0x80 | (q[2] & 0x79));          // response, same opcode and RD
        out.write(0x80 | (known ? 0 : 3));         // RA; NXDOMAIN for unknown names
        out.write(new byte[]{0, 1, 0, (byte) answers.size(), 0, 0, 0, 0});
        out.write(q, 12, qEnd - 12);
        for (byte[] a : answers) {
            // Each answer names the question at offset 12 and always has a TTL of 60 seconds,
            // whereas a public resolver gives the record's own remaining TTL.
            out.write(new byte[]{(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4});
            out.write(a);
        }
        return out.toByteArray();
    }

    /** Adds the IPv4 addresses /etc/hosts gives {@code name}; true when /etc/hosts names it. */
    private static boolean lookup(String name, List<byte[]> addrs) throws IOException {
        boolean known = false;
        for (String line : Files.readAllLines(Paths.get("/etc/hosts"))) {
            String[] f = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) {
                if (f[i].equalsIgnoreCase(name)) {
                    known = true;
                    InetAddress a = f[0].matches("[0-9.]+") ? InetAddress.getByName(f[0]) : null;
                    if (a instanceof Inet4Address) {
                        addrs.add(a.getAddress());
                    }
                }
            }
        }
        return known;
    }
}
