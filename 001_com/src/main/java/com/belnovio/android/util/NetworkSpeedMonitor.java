/*
 * Estimates a process's download speed by sampling received bytes from its /proc net/dev file
 * between calls. beginSample records a baseline. Each sampleSpeed call then measures against that
 * baseline and moves it forward when traffic grew.
 */
package com.belnovio.android.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class NetworkSpeedMonitor {

	private long totalRx = 0;
	private long totalTx = 0;

	private long lastRx = 0;
	private long lastTx = 0;
	
	private long startBytes = 0;
	private long currentBytes = 0;

	
	private long startTime = 0; 
	private long currentTime = 0; 
	
	private final String procNetDevPath = "/proc/self/net/dev";
	private final String pidNetDevPathFormat = "/proc/%d/net/dev";
	
	public NetworkSpeedMonitor() {

	}

	/**
	 * Sums the first number after the colon on lines starting with rmnet0, eth0 or wlan0.
	 * Splitting on single spaces yields empty items, which fail to parse and are skipped. Returns
	 * -1 if the file cannot be read.
	 */
	private static long readNetBytes(String path) {
		long rawRxTotal = 0;

		try {
			FileReader fr = new FileReader(path);
			BufferedReader in = new BufferedReader(fr, 500);
			String line = null;
			long tmpValue;
			
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("rmnet0") || line.startsWith("eth0")
						|| line.startsWith("wlan0")) {
					String[] parts = line.split(":");
					if (parts.length > 1) {
						line = parts[1].trim();
						if (line.length() == 0)
							continue;
						String[] values = line.split(" ");
						// the first numeric column is the received byte count
						for (String item : values) {
							tmpValue = 0;
							boolean isAdd = true;
							try {
								tmpValue = Long.parseLong(item);
							} catch (Exception e) {
								isAdd = false;
							}
							if(isAdd == true) {
								rawRxTotal += tmpValue;
								break;
							}
						}
					}
				}
			}
			in.close();

		} catch (IOException e) {
			return -1;
		} 

		return rawRxTotal;
	}
	
	private static long readPidBytes(int pid)
	{
		String path = String.format("/proc/%d/net/dev", pid);
		return readNetBytes(path);
	}
	
	public void reset() {
		startBytes = 0;
		currentBytes = 0;
		
		startTime = 0; 
		currentTime = 0; 
	}
	
	/**
	 * Must precede sampleSpeed. With a zero baseline, the first sample averages all bytes over the
	 * time since the epoch.
	 */
	public void beginSample(int pid)
	{
		startBytes = readPidBytes(pid);
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * 
	 * @return KB/s
	 */
	public double sampleSpeed(int pid)
	{
		double speed = 0;
		currentTime = System.currentTimeMillis();
		currentBytes = readPidBytes(pid);
		// Example: 204800 new bytes over 2000 ms is 102400 B/s, or 100 KB/s. If the byte count did
		// not grow, or a read failed with -1, this returns 0 and keeps the old baseline, so the
		// next sample spans the longer interval.
		if(currentBytes > startBytes && currentTime > startTime) {
			long newBytes = currentBytes - startBytes;
			long timeDiff = currentTime - startTime;
			double seconds = ((double)timeDiff)/1000.;
			double bytesPerSec = ((double)newBytes)/seconds;
			
			speed = bytesPerSec/1024.;
			startBytes = currentBytes;
			startTime = currentTime;
		}
		
		return speed;
	}
}
