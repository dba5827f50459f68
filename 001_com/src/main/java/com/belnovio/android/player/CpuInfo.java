package com.belnovio.android.player;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The processor name and feature list from /proc/cpuinfo, read when the object is made. Arm
 * kernels name them "Processor" and "Features", x86 kernels "model name" and "flags". A value
 * that the file does not hold is empty.
 */
public final class CpuInfo {
	private String processor = "";
	private String features = "";

	public CpuInfo() {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = in.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String key = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				if (processor.length() == 0 && (key.equals("Processor") || key.equals("model name")))
					processor = value;
				else if (features.length() == 0 && (key.equals("Features") || key.equals("flags")))
					features = value;
			}
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String getProcessor() {
		return processor;
	}

	public String getFeatures() {
		return features;
	}
}
