/*
 * Logs elapsed milliseconds from start for each lap and for the end; a startTime of 0 means not
 * running.
 */
package jp.co.bellatix.gl;

import jp.co.bellatix.log.GlUtils;

public class StopWatch {
	private long startTime 	= 0;
	private long lapTime 	= 0;
	private String tag      = "";
	
	public StopWatch(String tag) {
		this.tag = tag;
	}
	
	public StopWatch(String tag, boolean start) {
		this.tag = tag;
		if (start) {
			// Starts without logging the <START> line.
			start(false);
		}	
	}
	
	public final void start() {
		start(true);
	}
	
	public final void start(boolean log) {
		if (startTime > 0) {
			GlUtils.logDebugMessage(tag, "StopWatchBegin is already called by ");
		}
		startTime = System.currentTimeMillis();
		
		if(log){
			GlUtils.logInfo(tag, "<START>");
		}
	}

	/**
	 * 開始時からの経過時間を表示し、ラップタイムを返します。
	 * @return ラップタイム
	 */
	public final long lap(String comment) {
		long current = System.currentTimeMillis();
		// Without a start, startTime is 0 and total is the raw clock value.
		long total = current - startTime;
		// The first lap measures from start: with a start at 1000 and laps at 1300 and 1500, the
		// logs show 300 (300) and 500 (200).
		long interval = lapTime > 0 ? current - lapTime : total;

		String message = "<LAP>:"+ total +" msec." + "(" + interval + " msec)";
		if (comment != null && comment.length() > 0) {
			message += " " + comment;
		}
		GlUtils.logInfo(tag, message);
		
		lapTime = current;

		return interval;
	}

	/**
	 * 開始時からの経過時間を表示し、開始～終了時間を返します。
	 * @return 開始～終了時間
	 */
	public final long end(String comment) {
		long total = System.currentTimeMillis() - startTime;
		String message = "<END>:" + total + " msec.";
		if (comment != null && comment.length() > 0) {
			message += " " + comment;
		}
		GlUtils.logInfo(tag, message);
		// lapTime survives the reset, so after a restart the first lap's interval counts from this
		// end, not from the new start.
		lapTime = System.currentTimeMillis();
		startTime = 0;

		return total;
	}
	
	public final void end() {
		end("");
	}
}
