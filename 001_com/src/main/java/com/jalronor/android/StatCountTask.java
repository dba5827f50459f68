/*
 * Adds one to the count of each name and value pair under statKey in StatHelper.countStats. It
 * creates any missing maps and raises entryCount for each new value, and it holds statLock so it
 * cannot overlap other tasks or flush.
 */
package com.jalronor.android;

import java.util.HashMap;

final class StatCountTask implements Runnable
{
	final String statKey;
	final String[] names;
	final String[] values;
	StatCountTask(final String statKey, final String[] names, final String[] values) {
		this.statKey = statKey;
		this.names = names;
		this.values = values;
	}
	
	@Override
	public void run() {
		synchronized(StatHelper.statLock) {
			HashMap statMap = (HashMap)StatHelper.countStats.get(statKey);
			if(statMap == null) {
				statMap = new HashMap();
				StatHelper.countStats.put(statKey, statMap);
			}
			for(int i=0;i < names.length;i++) {
				HashMap keyMap = (HashMap)statMap.get(names[i]);
				if(keyMap == null) {
					keyMap = new HashMap();
					statMap.put(names[i], keyMap);
				}
				// A repeated pair counts twice, so names {a,a} with values {x,x} leave a/x at 2.
				Integer count = (Integer)keyMap.get(values[i]);
				if(count == null) {
					count = 0;
					StatHelper.entryCount++;
				}
				count++;
				keyMap.put(values[i], count);
			}
		}
	}
}
