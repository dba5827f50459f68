package com.belnovio.android.net.util;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks the NTP server of the "ntpdomain" setting (host or host:port) for the time until one
 * answers, then counts on from that answer with the monotonic clock.
 */
public final class SntpClient {
	private static final int NTP_PORT = 123;
	private static final int TIMEOUT = 5000;
	// Seconds from 1900, where NTP time starts, to 1970.
	private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

	private static boolean synced = false;
	private static long ntpTime;
	private static long ntpTimeReference;

	/**
	 * The current time in ms; the device's own clock while no server has answered.
	 */
	public static synchronized long getNow() {
		if (!synced)
			synced = requestTime(BaseSetting.getConfig("ntpdomain", "ntp.streaming.example"));
		if (!synced)
			return System.currentTimeMillis();
		return ntpTime + ticks() - ntpTimeReference;
	}

	private static long ticks() {
		return System.nanoTime() / 1000000L;
	}

	private static boolean requestTime(String server) {
		if (Utility.stringIsEmpty(server))
			return false;
		String host = server;
		int port = NTP_PORT;
		int colon = server.lastIndexOf(':');
		if (colon > 0) {
			host = server.substring(0, colon);
			port = Utility.parseInt(server.substring(colon + 1), NTP_PORT);
		}
		DatagramSocket socket = null;
		try {
			byte[] buffer = new byte[48];
			// Leap indicator 0, version 3, mode 3 (client).
			buffer[0] = 0x1b;
			long requestTime = System.currentTimeMillis();
			long requestTicks = ticks();
			writeTimeStamp(buffer, 40, requestTime);
			socket = new DatagramSocket();
			socket.setSoTimeout(TIMEOUT);
			socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTicks = ticks();
			long responseTime = requestTime + (responseTicks - requestTicks);
			long originateTime = readTimeStamp(buffer, 24);
			long receiveTime = readTimeStamp(buffer, 32);
			long transmitTime = readTimeStamp(buffer, 40);
			if (response.getLength() < 48 || (buffer[0] & 0x7) != 4 || transmitTime <= 0)
				return false;
			long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
			ntpTime = responseTime + clockOffset;
			ntpTimeReference = responseTicks;
			return true;
		} catch (Exception e) {
			Utility.LogD("SntpClient", "request failed: " + e);
			return false;
		} finally {
			if (socket != null)
				socket.close();
		}
	}

	private static long read32(byte[] buffer, int offset) {
		return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
				| ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
	}

	private static long readTimeStamp(byte[] buffer, int offset) {
		long seconds = read32(buffer, offset);
		long fraction = read32(buffer, offset + 4);
		return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) >>> 32);
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000L + OFFSET_1900_TO_1970;
		long fraction = ((time % 1000L) << 32) / 1000L;
		for (int i = 3; i >= 0; i--) {
			buffer[offset + i] = (byte) (seconds & 0xff);
			buffer[offset + 4 + i] = (byte) (fraction & 0xff);
			seconds >>= 8;
			fraction >>= 8;
		}
	}
}
