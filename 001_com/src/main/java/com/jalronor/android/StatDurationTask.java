/*
 * Adds duration to the running total of each name and value pair under statKey in
 * StatHelper.durationStats, holding statLock and creating maps as needed.
 */
package com.jalronor.android;

import java.util.HashMap;

final class StatDurationTask implements Runnable
{
	final String statKey;
	final String[] names;
	final String[] values;
	final long duration;
	StatDurationTask(final String statKey, final String[] names, final String[] values, final long duration) {
		this.statKey = statKey;
		this.names = names;
		this.values = values;
		this.duration = duration;
	}

	@Override
	public void run()
	{
		synchronized(StatHelper.statLock) {
			HashMap statMap = (HashMap)StatHelper.durationStats.get(statKey);
			if(statMap == null) {
				statMap = new HashMap();
				StatHelper.durationStats.put(statKey, statMap);
			}
			for(int i=0;i < names.length;i++) {
				HashMap keyMap = (HashMap)statMap.get(names[i]);
				if(keyMap == null) {
					keyMap = new HashMap();
					statMap.put(names[i], keyMap);
				}
				// A new entry starts at 0 and raises entryCount only once, so 300 and then 500 for
				// the same pair give a total of 800.
				Long total = (Long)keyMap.get(values[i]);
				if(total == null) {
					total = 0L;
					StatHelper.entryCount++;
				}
				total += duration;
				keyMap.put(values[i], total);
			}
		}
	}
}
