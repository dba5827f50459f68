package com.belnovio.android.player;

import java.util.ArrayList;

/**
 * Produces a buffer time from sample timings, download speed and elapsed play time. reset keeps
 * the last 10 results as a fallback for getScore.
 */
public final class BufferTimeEstimator {
	public int bufferLevel;
	public int bufferState;
	public int successCount;
	private ArrayList timestamps; // sample timestamps
	private ArrayList durations; // sample durations
	private ArrayList bufferHistory; // previous buffer times
	private ArrayList eventCodes; // recorded event codes
	private long lastEventTime; // time of the last recorded event

	private boolean active;
	private long startTime;
	private boolean hasSample;
	private long sampleTime; // time of the last estimate
	private int threshold;
	private long bufferTime; // calculated buffer time

	private int pendingSeek;
	private long elapsedMs;
	private long offsetMs;
	private long downloadSpeed;
	int sampleCount;

	public BufferTimeEstimator() {
		timestamps = new ArrayList();
		durations = new ArrayList();
		bufferHistory = new ArrayList();
		eventCodes = new ArrayList();
		lastEventTime = 0;
		active = false;
		startTime = 0;
		hasSample = false;
		sampleTime = 0;
		threshold = 240;
		bufferTime = 1000;
		bufferState = -1;
		pendingSeek = 0;
		elapsedMs = 0;
		offsetMs = 0;
		downloadSpeed = 0;
	}
	public final void recordEvent(int code) {
		eventCodes.add(Long.valueOf((long) code));
        lastEventTime = System.currentTimeMillis();
	}
	public final void setDownloadSpeed(long speed) {
	      downloadSpeed = speed;
	      active = false;
	}
	public final void recordSample(long timestamp, long duration) {
		boolean accept = true;

	    // samples within a minute of the last event are ignored
	    if (lastEventTime > 0) {
	        long now = System.currentTimeMillis();
	        if (now - lastEventTime > 60000) {
	            // Once the minute has passed the window closes, so later samples are accepted
	            // without checking the clock.
	            lastEventTime = 0;
	        } else {
	            accept = false;
	        }
	    }

	    if (accept) {
	    	timestamps.add(Long.valueOf(timestamp));
	        durations.add(Long.valueOf(duration));
	    }
	}
	public final void reset() {
		 // The outgoing estimate is archived before bufferTime is zeroed below.
		 bufferHistory.add(Long.valueOf(bufferTime));

		  // Keep only last 10 entries
		  if (bufferHistory.size() > 10) {
		      // Each call adds one entry, so the excess is normally 1 and the oldest entry, at
		      // index 0, is dropped.
		      int excess = bufferHistory.size() - 10;
		      for (int i = 0; i < excess; i++) {
		          bufferHistory.remove(i);
		      }
		  }

		  hasSample = false;
		  pendingSeek = 0;
		  elapsedMs = 0;
		  offsetMs = 0;
		  downloadSpeed = 0;

		  bufferTime = 0;
		  bufferLevel = 0;
		  bufferState = -1;
		  successCount = 0;
		  active = false;
		  sampleTime = 0;

		  timestamps.clear();
		  durations.clear();
		  eventCodes.clear();

		  // Reset timer state
		  hasSample = false;
		  // Until setDownloadSpeed clears active, getScore and computeBufferTime both take the
		  // short active path, which returns 0 or 10.
		  active = true;
		  startTime = System.currentTimeMillis();
	}
	public final void updateEstimate() {
		bufferTime = computeBufferTime();
		sampleTime = System.currentTimeMillis();
		hasSample = true;
	    if(bufferTime <= 10L) {
	        // threshold moves in steps of 60 from 240, so it stays a multiple of 60. Once raised,
	        // it falls back no lower than 240.
	        threshold += 0x3c;
	    }else if(threshold > 240) {
	        threshold -= 0x3c;
	    }
	}
	public final long getScore() {
		if (sampleCount > 10) return 0;
		if (hasSample) {
	        // Grow the last estimate with the time passed since it was made
	        double nowSec = System.currentTimeMillis() / 1000.0;
	        double sampleSec = sampleTime / 1000.0;
	        double elapsed = nowSec - sampleSec;
	        long result = bufferTime;

	        if (result > 10) {
	            // Grows 5/3 per elapsed second, capped at 1000. An estimate of 100 plus 30 s gives
	            // 150.
	            result = (long)(result + elapsed * 1.6666666666666667);
	        } else if (elapsed > threshold) {
	            // Small estimates first wait out threshold seconds. An estimate of 10 with
	            // threshold 240 and 300 s elapsed gives 110.
	            result = (long)(result + (elapsed - threshold) * 1.6666666666666667);
	        }

	        if (result > 1000) result = 1000;
	        return result;

	    } else {
	        boolean recalculated = false;

	        if (startTime > 0) {
	            if (active) {
	                if (pendingSeek > 0) {
	                    bufferTime = 0;
	                    recalculated = true;
	                } else if (bufferLevel > 0 && bufferState == 0) {
	                    bufferTime = 10;
	                    recalculated = true;
	                }
	            } else {
	                long now = System.currentTimeMillis();
	                // offsetMs is excluded from the elapsed time, and no estimate is made in the
	                // first 10 s.
	                elapsedMs = now - startTime - offsetMs;

	                if (elapsedMs > 10000) {
	                    bufferTime = computeBufferTime();
	                    recalculated = true;
	                }
	            }
	        }

	        // Without a fresh value the last archived estimate is returned. With no history,
	        // bufferTime itself is returned: 1000 before the first reset, 0 right after one.
	        if (!recalculated && bufferHistory.size() > 0) {
	            int histCount = bufferHistory.size();
	            return (Long) bufferHistory.get(histCount - 1);
	        }

	        return bufferTime;
	    }
	}
	/**
	 * Sums four parts: a speed term, a quarter of a sample-count term, a spacing term, and the
	 * share of elapsed time not covered by sample durations plus an elapsed-time step.
	 */
	private long computeBufferTime() {
		long speedTerm, spacingTerm, estimate, countTerm;
	    double elapsedSec;
	    int samples;
	    
		speedTerm = 0;
		
		if(pendingSeek > 0 && bufferLevel == 0){
			return 0;
		}

		if(active) {
		    if(pendingSeek > 0) {
		        return 0;
		    }
		    if(bufferLevel > 0 && bufferState == 0) {
		        return 10;
		    }
		    return 0;
		}
		if(downloadSpeed > 0) {
		    // Speeds from 3001 to 4000 and negative speeds leave speedTerm at 0.
		    if(downloadSpeed <= 3000) {
		        speedTerm = 160;
		    } else {
		        long speedStep;
		        if(downloadSpeed > 10000)
		            speedStep = 10000;
		        else if(downloadSpeed > 8000)
		            speedStep = 8000;
		        else if(downloadSpeed > 6000)
		            speedStep = 6000;
		        else if(downloadSpeed > 4000)
		            speedStep = 4000;
		        else
		            speedStep = 0L;
		        switch((int)speedStep)
		        {
		            default:
		                break;

		            case 4000:
		                speedTerm = 100;
		                break;

		            case 6000:
		                speedTerm = 60;
		                break;

		            case 8000:
		                speedTerm = 40;
		                break;

		            case 10000:
		                speedTerm = 20;
		                break;
		        }
		    }
		} else
		if(downloadSpeed == 0)
		{
		    speedTerm = 200;
		}
		elapsedSec = elapsedMs / 1000.0;

		samples = timestamps.size();
		if(samples > 12) {
		    countTerm = 100;
		} else {
		if(samples > 8) {
		    countTerm = 200;
		} else
		if(samples > 4) {
		    countTerm = 300;
		} else{
			countTerm = samples > 1 ? 360 : 400;
		}
		}

		spacingTerm = 180;
		int boundary = 1;
		long totalDurationMs = 0;

		for(int idx = 0; idx < samples; idx++) {
		    long durationMs = ((Long)durations.get(idx)).longValue();
		    long curTs = ((Long)timestamps.get(idx)).longValue();

		    // compare with the sample four back, once per block of four samples
		    if(idx >= boundary * 4) {
		        long lastTs = ((Long)timestamps.get(idx - 4)).longValue();
		        if((curTs - lastTs) < 120000) {
		            spacingTerm -= 10;
		        }
		        boundary++;
		    }
		    totalDurationMs += durationMs;
		}

		// totalDurationMs sums the durations. With 100 s elapsed and 20 s of durations this gives
		// 80. With zero elapsed and nonnegative durations the ratio is NaN or negative,
		// and the cast and clamp leave 0.
		estimate = (long)((elapsedSec - totalDurationMs / 1000.0) / elapsedSec * 100.0);
		if(estimate < 0) estimate = 0;
		if(spacingTerm < 0) spacingTerm = 0;

		if(elapsedSec > 10800.0)
		    estimate += 360;
		else
		if(elapsedSec > 7200.0)
		    estimate += 300;
		else
		if(elapsedSec > 3600.0)
		    estimate += 200;
		else
		if(elapsedSec > 1800.0)
		    estimate += 100;
		else
		if(elapsedSec > 1200.0)
		    estimate += 50;
		else
		if(elapsedSec > 600.0)
		    estimate += 30;
		else
		if(elapsedSec > 60.0)
		    estimate += 20;
		else
		    estimate += 10;

		// Example: speed 0 gives 200; 6 samples give 300/4 = 75; spacingTerm is 180 with no close
		// pairs; estimate is 80 plus 20 for 100 s elapsed. The total is 555.
		estimate += (long)(countTerm * 0.25) + spacingTerm + speedTerm;
		return estimate;
	}
	public final void setPendingSeek(int seekCount) {
		pendingSeek = seekCount;
	}
	public final void setOffsetMs(long offset) {
		offsetMs = offset;
	}
	public final void setTiming(long elapsed, long offset) {
		elapsedMs = elapsed;
		offsetMs = offset;
	}
}
