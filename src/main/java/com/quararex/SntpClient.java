package com.quararex;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * SNTP client (RFC 4330, unicast mode): one request over UDP gives the server's time.
 * requestTime(host, timeoutMs) takes "name" (port 123) or "host:port"; after it returns true,
 * getNtpTime() is the server's time at the moment the reply arrived, in ms since the epoch.
 */
public class SntpClient {

	private static final String TAG = "SntpClient";
	private static final int NTP_PORT = 123;
	private static final int PACKET_SIZE = 48;
	private static final int ORIGINATE_OFFSET = 24;
	private static final int RECEIVE_OFFSET = 32;
	private static final int TRANSMIT_OFFSET = 40;
	/** Seconds from 1900-01-01 (NTP era 0) to 1970-01-01. */
	private static final long OFFSET_1900_TO_1970 = 2208988800L;

	private long ntpTime;

	public boolean requestTime(String host, int timeoutMs) {
		int port = NTP_PORT;
		int colon = host.lastIndexOf(':');
		if (colon > 0 && colon == host.indexOf(':')) {
			port = Integer.parseInt(host.substring(colon + 1));
			host = host.substring(0, colon);
		}
		DatagramSocket socket = null;
		try {
			InetAddress address = InetAddress.getByName(host);
			socket = new DatagramSocket();
			socket.setSoTimeout(timeoutMs);
			byte[] buffer = new byte[PACKET_SIZE];
			buffer[0] = (0 << 6) | (4 << 3) | 3; // LI = 0, VN = 4, Mode = 3 (client)
			long requestTime = System.currentTimeMillis();
			long requestNanos = System.nanoTime();
			writeTimestamp(buffer, TRANSMIT_OFFSET, requestTime);
			byte[] sent = Arrays.copyOfRange(buffer, TRANSMIT_OFFSET, TRANSMIT_OFFSET + 8);
			socket.send(new DatagramPacket(buffer, buffer.length, address, port));

			DatagramPacket reply = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
			socket.receive(reply);
			long responseTime = requestTime + (System.nanoTime() - requestNanos) / 1000000;
			byte[] r = reply.getData();

			int leap = (r[0] >> 6) & 3;
			int mode = r[0] & 7;
			int stratum = r[1] & 0xff;
			long receive = readTimestamp(r, RECEIVE_OFFSET);
			long transmit = readTimestamp(r, TRANSMIT_OFFSET);
			// RFC 4330 section 5: reject an unsynchronized server, a kiss-o'-death, a reply that
			// is not from a server, or one that does not answer this request.
			if (reply.getLength() < PACKET_SIZE || leap == 3 || stratum == 0 || (mode != 4 && mode != 5)
					|| isZero(r, TRANSMIT_OFFSET)
					|| !Arrays.equals(sent, Arrays.copyOfRange(r, ORIGINATE_OFFSET, ORIGINATE_OFFSET + 8))) {
				Log.w(TAG, "bad reply from " + host);
				return false;
			}
			// offset = ((T2 - T1) + (T3 - T4)) / 2
			long offset = ((receive - requestTime) + (transmit - responseTime)) / 2;
			ntpTime = responseTime + offset;
			return true;
		} catch (Exception e) {
			Log.w(TAG, "request to " + host + " failed: " + e);
			return false;
		} finally {
			if (socket != null)
				socket.close();
		}
	}

	public long getNtpTime() {
		return ntpTime;
	}

	private static boolean isZero(byte[] b, int offset) {
		for (int i = 0; i < 8; i++)
			if (b[offset + i] != 0)
				return false;
		return true;
	}

	/** 64-bit NTP timestamp (seconds since 1900 . 32-bit fraction) to ms since 1970. */
	private static long readTimestamp(byte[] b, int offset) {
		long seconds = readUnsigned32(b, offset);
		long fraction = readUnsigned32(b, offset + 4);
		// RFC 4330 section 3: with the top bit clear the time lies in 2036-2104 (era 1).
		if ((seconds & 0x80000000L) == 0)
			seconds += 0x100000000L;
		return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
	}

	private static void writeTimestamp(byte[] b, int offset, long time) {
		long seconds = time / 1000 + OFFSET_1900_TO_1970;
		long fraction = (time % 1000) * 0x100000000L / 1000;
		writeUnsigned32(b, offset, seconds);
		writeUnsigned32(b, offset + 4, fraction);
	}

	private static long readUnsigned32(byte[] b, int offset) {
		return ((b[offset] & 0xffL) << 24) | ((b[offset + 1] & 0xffL) << 16)
				| ((b[offset + 2] & 0xffL) << 8) | (b[offset + 3] & 0xffL);
	}

	private static void writeUnsigned32(byte[] b, int offset, long v) {
		b[offset] = (byte) (v >> 24);
		b[offset + 1] = (byte) (v >> 16);
		b[offset + 2] = (byte) (v >> 8);
		b[offset + 3] = (byte) v;
	}
}
