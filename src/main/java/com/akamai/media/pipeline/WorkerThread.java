package com.akamai.media.pipeline;

import android.os.Process;

public final class WorkerThread extends Thread
{
	public WorkerThread(MediaEngine engine, MediaWorker worker)
	{
		this.engine = engine;
		this.worker = worker;
	}
	
	final MediaEngine engine;
	private final MediaWorker worker;
	
	@Override
	public final void run()
	{
		// Raise the thread priority according to the worker type
		if (this.worker instanceof VideoWorker)
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
		}
		else if (this.worker instanceof AudioWorker)
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		}

		while (!this.engine.stopRequested && !this.worker.isEndOfStream())
		{
			// While paused, wait briefly before each pass
			try
			{
				if (this.engine.playbackState == MediaEngine.STATE_PAUSED)
				{
					sleep(10);
				}
				
				// process still runs while paused, so the worker can pause its output and keep the
				// position current.
				worker.process(this.engine.playbackState);
			}
			catch (Exception e)
			{
				// Any exception stops every worker, because stopRequested is shared through the
				// engine.
				e.printStackTrace();
				
				// Reset and stop
				this.engine.stopRequested = true;
				
				// Raise the error event and then release the decoder as applicable
				if (this.engine.controller.listener != null)
				{
					this.engine.controller.listener.getBufferLength();
				}
				
				this.engine.controller.clearBuffer();
				this.engine.controller.releasePlayer();				

				return;
			}
		}

		// If the loop ended on a stop request rather than end of stream, reset the worker
		if (!this.worker.isEndOfStream())
		{				
			// A worker stopped this way leaves the engine paused and its decoder torn down by
			// flush.
			this.engine.playbackState = MediaEngine.STATE_PAUSED;
			this.worker.flush();
			
			if (this.worker.isReadyForInput())
			{
				this.worker.markNotReady();
				this.engine.endOfStream = true;
    			this.engine.hasPlaybackPosition = false;
			}
		}
	}
}
