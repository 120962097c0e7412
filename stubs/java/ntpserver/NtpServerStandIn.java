// Stand-in for a public SNTP time server, which cannot be reached here. It listens on a loopback UDP port and
// answers each client request as a stratum-1 server whose clock runs the given offset ahead of this machine's.
package ntpserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class NtpServerStandIn implements AutoCloseable {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private final DatagramSocket socket;
    private final long offsetMillis;

    public NtpServerStandIn(long offsetMillis) throws IOException {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "NtpServerStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public String host() {
        return socket.getLocalAddress().getHostAddress();
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                byte[] reply = new byte[48];
                reply[0] = 0x1C; // no leap warning, version 3, mode 4 (server)
                reply[1] = 1; // stratum 1
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = the client's transmit time
                long now = System.currentTimeMillis() + offsetMillis;
                // Receive and transmit times are one instant here, as if replying took no time; a
                // real server stamps each separately.
                writeTimestamp(reply, 32, now);
                writeTimestamp(reply, 40, now);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static void writeTimestamp(byte[] bytes, int offset, long millis) {
        long seconds = millis / 1000 + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (seconds >> (24 - 8 * i));
            bytes[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
