package com.akamai.media.pipeline;

import android.view.Surface;

import com.akamai.media.MediaCodecEngine;

import java.util.ArrayList;

/**
 * Runs the media workers and reports their state to the controller
 */
public final class MediaEngine
{
	public ArrayList<MediaWorker> workers;
	private String tag = "MediaEngine";

	public MediaEngine(MediaCodecEngine controller, Surface surface)
	{
		// Audio is always decoded; a video worker is added only if an output surface is set
		this.controller = controller;
		this.workers = new ArrayList<MediaWorker>();
		this.workers.add(new AudioWorker(this));
		
		// If we have a surface, initialize a VideoWorker
		if (surface != null)
		{	
			this.surface = surface;
			this.workers.add(new VideoWorker(this, this.surface));
		}
	}
	
	// Playback states
	public static int STATE_PAUSED = 0;
	public static int STATE_PLAYING = 1;

	public long presentationTimeMs = 0;
	public long lastUpdateUs = 0;		
	public boolean endOfStream = false;
	public boolean hasPlaybackPosition = false;
    
	// Output surface for video
	public Surface surface = null;
	
	// Lock for synchronizing operations between threads
	private Object lock = new Object();

	/**
	 * Every WorkerThread loop reads this, so setting it ends all workers.
	 */
	public boolean stopRequested = false;
	public int playbackState = STATE_PAUSED;
	
	public int startedCount = 0;
	public int completedCount = 0;
	
	/**
	 * Always returns 0. The bitrate is stored even when no listener is set.
	 */
	public int onVideoSizeChanged(int videoWidth, int videoHeight, int outputRotation, int bitrate)
	{
		if (this.controller.listener != null)
		{
			this.controller.listener.getSegmentIndex(videoWidth, videoHeight, outputRotation);
		}
		
    	this.controller.bitrate = bitrate;
		return 0;
	}
	
	/**
	 * onStarted fires once the count equals the number of workers, so with audio and video it
	 * takes both calls.
	 */
	public int onWorkerStarted()
	{
		synchronized(this.lock)
		{
			this.startedCount++;
			if (this.startedCount == this.workers.size())
			{				
				if (controller.listener != null)
				{
					controller.listener.getMaxBitrate();
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * onStopped fires when the count drops back to zero. Calls must pair with onWorkerStarted to
	 * keep the count balanced.
	 */
	public int onWorkerStopped()
	{
		synchronized(this.lock)
		{
			this.startedCount--;
			if (this.startedCount == 0)
			{
				if (this.controller.listener != null)
				{
					this.controller.listener.getBufferedCount();
				}
			}
		}
		
		return 0;
	}
	
	public int onWorkerCompleted()
	{
		synchronized(this.lock)
		{
			this.completedCount++;
			if (this.completedCount == this.workers.size())
			{
				// Resetting lets the next full round of completions fire onCompleted again.
				this.completedCount = 0;
				
				if (this.controller.listener != null)
				{
					this.controller.listener.getMinBitrate();
				}
			}	
		}
		
		return 0;
	}
	
	/**
	 * Controller that receives the engine's callbacks
	 */
	MediaCodecEngine controller;
}
