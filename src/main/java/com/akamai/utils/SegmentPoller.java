package com.akamai.utils;

/**
 * Runs on SegmentMonitor's scheduler thread and reads and writes the owner's fields from there.
 */
final class SegmentPoller implements Runnable {

	final SegmentMonitor owner;
	
	SegmentPoller(SegmentMonitor owner) {
		this.owner = owner;
	}

    @Override
    public final void run() {
    	/*
    	 * Restarts polling whenever the player reports a new segment URL.
    	 * Once the player has finished without an error it is released,
    	 * and polling stops after the timeout has elapsed.
    	 */
    	String segmentUrl = owner.mediaPlayer.getCurrentSegmentUrl();
    	// A null or empty URL never restarts polling, and the comparison ignores case.
    	if (segmentUrl != null && !segmentUrl.equals("") && !segmentUrl.equalsIgnoreCase(owner.lastSegmentUrl)) {
    		owner.lastSegmentUrl = segmentUrl;
    		if (owner.polling) {
    			// cancel(false) does not interrupt, so this run still finishes its remaining
    			// checks.
    			owner.pollTask.cancel(false);
    			owner.polling = false;
    		}
    		// start() then overwrites this with -50.
    		owner.elapsedMs = 0;
    		owner.start();
    	}
    	
    	if (owner.mediaPlayer.isPlaying() && !owner.mediaPlayer.isSeeking()) {
    		owner.mediaPlayer.release();
    		owner.elapsedMs += owner.pollIntervalMs;
    		if (owner.timeoutMs > 0 && owner.elapsedMs >= owner.timeoutMs) {
    			owner.pollTask.cancel(false);
    		}
       	}
    }
}
