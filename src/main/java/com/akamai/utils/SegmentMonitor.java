/*
 * Polls a player on one daemon thread, running a SegmentPoller every pollIntervalMs after the
 * previous run ends. The monitor's package-private fields are the state the poller reads and
 * writes. When the segment URL changes, the poller records lastSegmentUrl, cancels pollTask and
 * calls start() again. It also adds to elapsedMs toward timeoutMs.
 */
package com.akamai.utils;

import com.akamai.media.PlayerControl;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class SegmentMonitor {

    long timeoutMs = 0;	
    int elapsedMs = 0;
    long pollIntervalMs;
    PlayerControl mediaPlayer;
    String lastSegmentUrl;

    private ScheduledExecutorService scheduler;
    Future<?> pollTask;
    volatile boolean polling;
    
    public SegmentMonitor(PlayerControl player) {
    	this.scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
    	    @Override
    	    public Thread newThread(Runnable r) {
    	        Thread t = new Thread(r);
    	        t.setDaemon(true);
    	        return t;
    	    }
    	});
    	this.pollTask = null;  	
   	    this.polling = false; 
   	    this.mediaPlayer = null;
    	this.lastSegmentUrl = "";
    	
        this.mediaPlayer = player;
        this.pollIntervalMs = 50;
        // A negative timeout means the poller's check (timeoutMs > 0) never cancels on elapsed
        // time.
        this.timeoutMs = -1;
        this.elapsedMs = 0;
    }
    
    public final void start() {
        // Starts 50 below zero, so with the 50 ms interval the first counted poll brings elapsedMs
        // to 0.
        elapsedMs = -50;
    	polling = true;
    	pollTask = scheduler.scheduleWithFixedDelay(new SegmentPoller(this), 0, pollIntervalMs, TimeUnit.MILLISECONDS); 
    }
}
