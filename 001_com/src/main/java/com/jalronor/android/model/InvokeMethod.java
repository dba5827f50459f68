/*
 * Queues a LightExerciseHistoryInserter for the given params through Utility.runInBackgroundAsync.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;

import java.util.Map;

public class InvokeMethod {
	
	public static void insertLightExerciseHistory(Map params) {
		Utility.runInBackgroundAsync(new LightExerciseHistoryInserter(params));
	}

}
