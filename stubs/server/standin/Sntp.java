// Stands in for an SNTP time server (NTP_HOST): answers NTP v3/v4 client requests with the stand-in's clock.
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

class Sntp implements Runnable {

	/** Seconds from 1900 (NTP era) to 1970. */
	private static final long OFFSET_1900_TO_1970 = 2208988800L;

	final DatagramSocket socket;
	volatile long clockOffsetMillis;

	Sntp(int port) throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread t = new Thread(this, "standin-sntp");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		byte[] buf = new byte[512];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				if (p.getLength() < 48 || (buf[0] & 7) != 3) continue;
				long now = System.currentTimeMillis() + clockOffsetMillis;
				byte[] r = new byte[48];
				r[0] = (byte) (buf[0] & 0x38 | 4); // leap 0, the client's version, mode 4 (server)
				r[1] = 1; // stratum: primary reference
				r[2] = buf[2];
				r[3] = (byte) -20; // precision about a microsecond
				r[12] = 'L'; r[13] = 'O'; r[14] = 'C'; r[15] = 'L';
				timestamp(r, 16, now);
				System.arraycopy(buf, 40, r, 24, 8); // originate = the client's transmit time
				// Receive and transmit times are one instant here; a real server stamps arrival
				// and departure separately.
				timestamp(r, 32, now);
				timestamp(r, 40, now);
				socket.send(new DatagramPacket(r, 48, p.getSocketAddress()));
			} catch (IOException e) {
				if (!socket.isClosed()) e.printStackTrace();
			}
		}
	}

	private static void timestamp(byte[] b, int at, long millis) {
		long seconds = millis / 1000 + OFFSET_1900_TO_1970, fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (seconds >> (24 - 8 * i));
			b[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
		}
	}
}
