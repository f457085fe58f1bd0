/*
 * Decodes queued audio samples through a MediaCodec into a streaming AudioTrack and publishes the
 * playback position to the engine. Each process pass takes a queued buffer when none is current
 * and feeds it to a TsExtractor. It rebuilds the codec and track when the input format changes or
 * a discontinuity arrives, queues one extracted sample as codec input and drains at most one
 * output buffer into the track. Position comes either from device timestamps or from the playback
 * head averaged against the system clock, and is kept from moving backwards. process and flush
 * hold one lock, and flush tears down the codec, track and timing state.
 */
package com.akamai.media.pipeline;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AudioWorker implements MediaWorker
{
    /**
     * Picks the timestamp source by platform level and, from level 18, looks up getLatency
     * reflectively; if it is missing, latencyMethod stays null and latencyUs stays 0.
     */
    public AudioWorker(MediaEngine engine)
    {
		this.engine = engine;
		this.readyForInput = true;
		this.sampleQueue = new SampleQueue();
		this.pendingInputIndex = -1;
		this.starvedNotified = false;
		this.endOfStream = false;
		this.sampleReader = new TsExtractor();
		
		// Level 19 adds AudioTrack.getTimestamp; below that the fallback source never has a
		// timestamp, so positions come only from the playback head.
		if (Build.VERSION.SDK_INT >= 19)
		{
			this.timestampSource = new AudioTimestampV19();
		}
		else
		{
			this.timestampSource = new AudioTimestampFallback();
		}

		if (Build.VERSION.SDK_INT >= 18)
		{
	        // Look up the hidden getLatency method once
	        try
	        {
				this.latencyMethod = AudioTrack.class.getMethod("getLatency");
			}
	        catch (NoSuchMethodException e)
	        {
			}
		}
    }

	private String tag = "MediaEngineAudioWorker";
    private MediaEngine engine;
	private Object lock = new Object();
	
	/**
	 * Two channels of 16-bit PCM; recomputed from channelCount only when the codec reports changed
	 * output buffers.
	 */
	private int bytesPerFrame = 4;
	private int channelCount = 2;
	
	/**
	 * -1 means no input format seen yet; these hold the last input channel count and sample rate
	 * so that a change forces a rebuild. flush does not clear them.
	 */
	private int configChannelCount = -1;
	private int configSampleRate = -1;
	/**
	 * Microsecond offset added to every reported position; set from a VOD discontinuity buffer and
	 * kept across flushes.
	 */
	private long startOffsetUs = 0;
	
	private static int bufferType = MediaSample.TYPE_AUDIO;

	@Override
	public final int getBufferType()
	{
		return bufferType;
	}
	
	private boolean readyForInput;
    
    @Override
    public final boolean isReadyForInput()
    {
    	return this.readyForInput;
    }
    
    @Override
    public final void markNotReady()
    {
    	this.readyForInput = false;
    }

    private AudioTrack audioTrack;
    private MediaCodec codec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    /**
     * Session id of the first opened track, reused for every later track; -1 until a track is
     * opened.
     */
    private int audioSessionId = -1;    
    /**
     * Last raw 32-bit head position and the number of times it has wrapped, used by
     * readPlaybackHead to rebuild a 64-bit frame count.
     */
    private long lastHeadPosition = 0;
    private boolean hasPlaybackHead = false;
    private long headWraps = 0;
    
	private long lastSampleTimeUs = 0;
	/**
	 * Write index and number of filled entries in positionDeltas, which acts as a ring of the last
	 * 10 head-minus-clock samples.
	 */
	private int deltaIndex, deltaCount = 0;
	
	private final AudioTimestampSource timestampSource;
	
	// Average offset between the playback head and the system clock
	private long averageOffsetUs = 0;
	private final long[] positionDeltas = new long[10];
	
	private Method latencyMethod;
	private long lastLatencyCheckUs = 0;	
	/**
	 * Estimated output latency in microseconds, subtracted only on the playback-head path; it
	 * keeps its last value across flushes.
	 */
	private long latencyUs;
	
	private long trackStartTimeUs = 0;
	
	// First presentation timestamp seen
	private long firstPresentationUs = -1;
	/**
	 * Largest position reported so far; MIN_VALUE lets the first computed position through after a
	 * flush.
	 */
	private long lastPositionUsValue = Long.MIN_VALUE;

	private long bytesWritten = 0;
	private boolean paused;

	private boolean hasValidTimestamp = false;
	
    /**
     * One pass of the worker loop. While paused it refreshes the position and pauses the track;
     * otherwise it resumes the track, obtains and configures a current buffer if needed, feeds one
     * input sample and drains one output buffer. It sleeps 10 ms and returns when the queue is
     * empty.
     */
    @Override
    public final void process(int playbackState) throws IOException, InterruptedException
    {
		synchronized(this.lock)
		{
			if (playbackState == MediaEngine.STATE_PAUSED)
			{
				// Track that playback is paused
				this.paused = true;
				
				// paused is already set, so this refresh takes the playback-head path rather than
				// extrapolating from a device timestamp.
				if (this.readyForInput && (this.audioTrack != null))
				{
					updatePlaybackPosition();
				}
				
				// Pause the audio track, if possible
				if (this.audioTrack != null)
				{
					if (this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
					{
						this.audioTrack.pause();
					}
				}
			}	
			else
			{
				// Make sure the audio track is running
				if (this.audioTrack != null)
				{
					if (this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
					{
						this.audioTrack.play();
					}
				}
				
				if (this.currentBuffer == null)
				{
					this.currentBuffer = this.sampleQueue.poll();
					
					if (this.currentBuffer == null)
					{
						if (!this.endOfStream)
						{
							// The first empty poll calls onWorkerStarted once, and the next
							// successful poll balances it with onWorkerStopped, so the engine's
							// counter moves by one per episode.
							if (!this.starvedNotified)
							{
								this.starvedNotified = true;
								this.engine.onWorkerStarted();
							}
						}
					}
					else
					{
						if (this.starvedNotified)
						{
							this.engine.onWorkerStopped();
							this.starvedNotified = false;
						}
					}

					if (this.currentBuffer == null)
					{ 		 
						// No buffer available yet; wait
						Thread.sleep(10);
						return;
					}

		            Log.v(this.tag, "Buffer dequeued: " + this.currentBuffer.sequence);
					
					// Reset the flag when we get a new buffer to process.
					this.endOfStream = false;
					// Clearing paused here lets updatePlaybackPosition use device timestamps
					// again.
					this.paused = false;
					
					this.sampleReader.setInput(this.currentBuffer.data);
					
					// A buffer without a track, or whose format can't be read, ends the stream:
					// the worker stops accepting input and the engine is marked at end of stream.
					if (!this.sampleReader.hasTrack())
					{
						// No audio in this buffer: end the stream
						this.endOfStream = true;
						this.readyForInput = false;
						this.engine.endOfStream = true;

						return;
					}

					MediaFormat format = this.sampleReader.getTrackFormat(2);
					if (format == null)
					{
						this.endOfStream = true;
						this.readyForInput = false;
						this.engine.endOfStream = true;

						return;
					}
					
					// Example: startOffsetSec 30 gives startOffsetUs 30,000,000, and the
					// extractor's own offsets restart at zero, so positions continue from that
					// point.
					if (this.sampleReader.isVOD() && this.currentBuffer.discontinuity)
					{
				    	// On a VOD discontinuity, restart the timeline at the buffer's start offset
						this.startOffsetUs = this.currentBuffer.startOffsetSec * 1000000L;
						
						this.sampleReader.timeOffset = 0;
						this.sampleReader.sampleTime = 0;
					}
					
					// If the channel count or sample rate changed, the codec and track must be recreated
					boolean resetCodec = false;
					
					// The first format only records its values; a later differing value sets
					// resetCodec.
					if (this.configChannelCount == -1)
					{
						this.configChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					}
					else if (this.configChannelCount != format.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
					{
						this.configChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
						resetCodec = true;
					}
					
					if (this.configSampleRate == -1)
					{
						this.configSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					}
					else if (this.configSampleRate != format.getInteger(MediaFormat.KEY_SAMPLE_RATE))
					{
						this.configSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
						resetCodec = true;
					}

					// A discontinuity rebuilds the codec and track even when the format is
					// unchanged. It also clears the head-wrap and averaging state, because the new
					// track's head starts again.
					if (resetCodec || this.currentBuffer.discontinuity)
					{
						// Reset synchronization status
			            this.lastHeadPosition = 0;
			            this.headWraps = 0;				
						
						this.lastSampleTimeUs = 0;
						this.deltaIndex = 0;
						this.deltaCount = 0;
						this.averageOffsetUs = 0;
						this.lastLatencyCheckUs = 0;
						this.hasValidTimestamp = false;
			            this.sampleReader.baseTime = -1;
						
						if (this.audioTrack != null)
						{
							this.audioTrack.stop();
							this.audioTrack.release();
							this.audioTrack = null;
						}
						
						if (this.codec != null)
						{
							this.codec.stop();
							this.codec.release();
							this.codec = null;
						}
						
						// The pending input index belonged to the released codec, so it must not
						// be reused.
						this.pendingInputIndex = -1;
					}
					
					// Configure the audio codec
		            if (this.codec == null)
					{
						// No surface is passed because the output is PCM that is copied into the
						// AudioTrack.
						this.codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
						this.codec.configure(format, null, null, 0); 
						this.codec.start();
						
						this.inputBuffers = this.codec.getInputBuffers();
						this.outputBuffers = this.codec.getOutputBuffers();
					}
					
					if (this.audioTrack == null)
					{
						// The track is opened from the input format; if the decoder later reports
						// a different output format, the track is reopened.
						openAudioTrack(format);
					}
				}
				
				// Set when output should be drained in this pass
				boolean enqueueSuccess = false;	
	            // An input index survives between passes when the extracted sample was empty, so a
	            // dequeued codec buffer is kept for the next pass; the dequeue waits up to 10 ms.
	            if (this.pendingInputIndex == -1)
	            {
		    		this.pendingInputIndex = this.codec.dequeueInputBuffer(10000);
	            }

	            if (this.pendingInputIndex >= 0)
	            {
        			ByteBuffer buffer = this.inputBuffers[this.pendingInputIndex];
		    		((Buffer) buffer).clear();

		            // A negative size means the current queued buffer has no more samples.
		            int sampleSize = this.sampleReader.readSampleData(buffer);
		            
		            if (sampleSize < 0)
		            {
		            	// The exhausted buffer's own flag decides end of stream, and
		            	// enqueueSuccess still lets this pass drain output.
		            	this.endOfStream = this.currentBuffer.endOfStream;

						// Wait for next buffer
						this.currentBuffer = null;
		            	enqueueSuccess = true;
		            }
		            else
		            {
		            	long sampleTime = this.sampleReader.getElapsedUs();

                        // A zero-size sample queues nothing and keeps the input index for the next
                        // pass.
                        if (sampleSize > 0)
                        {
                    		this.codec.queueInputBuffer(this.pendingInputIndex, 0, sampleSize, sampleTime, 0);
                    		enqueueSuccess = true;
							this.pendingInputIndex = -1;
                        }
                        
                        this.sampleReader.fillOutput();
		            }
				}
	            else
	            {
	            	// No input buffer was free within the timeout, so this pass only drains
	            	// output.
	            	enqueueSuccess = true;
	            }

				if (enqueueSuccess)
				{
			        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	        		int index = this.codec.dequeueOutputBuffer(bufferInfo, 10000);
	        		
	        		if (index >= 0)
	        		{
                    	// Use the start of the buffer, not the end
                    	long timestampValue = bufferInfo.presentationTimeUs;
						// presentationTimeUs marks the buffer's end, so subtracting its duration
						// gives its start. Example: 4096 bytes at 4 bytes per frame is 1024
						// frames, or 21,333 us at 48000 Hz. Before sampleRate is known, framesToUs
						// returns 0 and nothing is subtracted.
						timestampValue -= framesToUs(bufferInfo.size / this.bytesPerFrame);
						
						// Save the first timestamp seen, which corresponds to the start of playback.
	                	// This is *not* always 0; TS source may not start at PTS 0.
						if (this.firstPresentationUs == -1)
						{
	                    	// Clamped at zero in case the subtraction made the first start
	                    	// negative; -1 remains the marker for not yet set.
	                    	this.firstPresentationUs = Math.max(0, timestampValue);
						}

	                	// Get the output buffer and enqueue to the audio track
                        ByteBuffer buffer = this.outputBuffers[index];
                        // The PCM is copied out before the output buffer is released back to the
                        // codec.
                        byte[] data = new byte[bufferInfo.size];
                        buffer.get(data);
                        ((Buffer) buffer).clear();
                            
                        if (data.length > 0)
                        {
                            this.bytesWritten += this.audioTrack.write(data, 0, data.length);
                        }
                        
						// The position is only published while the worker accepts input.
						if (this.readyForInput)
						{
							updatePlaybackPosition();
						}

			            // false because there is no surface to render to.
			            this.codec.releaseOutputBuffer(index, false);
	        		}
					else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
					{	
						// The track is rebuilt for the decoder's output format, and channelCount
						// and sampleRate are taken from it. Each read is guarded, so a missing key
						// keeps the previous value.
						MediaFormat newFormat = this.codec.getOutputFormat();
						
		            	Log.v(this.tag, "New audio format: " + newFormat.toString());

						// Stop and release the current track and open one for the new format
			            this.audioTrack.stop();
			            this.audioTrack.release();

			            openAudioTrack(newFormat);

			            try { this.channelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT); } catch (Exception e) { }
			            try { this.sampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE); } catch (Exception e) { }
			            try { newFormat.getInteger(MediaFormat.KEY_BIT_RATE); } catch (Exception e) { }
			            
			            // Without a video surface, report the audio bitrate
			            if (this.engine.surface == null)
			            {
							// With no video surface, the audio buffer's bitrate is reported
							// through the video size callback with zero dimensions.
							this.engine.onVideoSizeChanged(0, 0, 0, this.currentBuffer.bitrate);
			            }
					}
	        		else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
	        		{
	        			this.outputBuffers = this.codec.getOutputBuffers();
	        			// Two bytes per 16-bit sample times the channel count.
	        			this.bytesPerFrame = this.channelCount * 2;
	        		}
	        		
					// At end of stream the engine is told this worker completed and the worker is
					// flushed. flush clears hasPlaybackPosition, so it is set again if the worker
					// was still taking input.
					if (this.endOfStream)
					{
						this.engine.onWorkerCompleted();
						this.flush();
						
						if (this.readyForInput) this.engine.hasPlaybackPosition = true;
					}
				}
			}
		}
    }

	@Override
	public final SampleQueue getQueue()
	{
		return this.sampleQueue;
	}

	private TsExtractor sampleReader;

	private SampleQueue sampleQueue;
	
	private MediaSample currentBuffer;
	private int pendingInputIndex = -1;
	private boolean starvedNotified = false;
	
    /**
     * Returns the worker to its starting state: clears timing and averaging state, empties the
     * queue, drops the current buffer, releases codec and track, and resets the extractor. Format
     * settings, session id, startOffsetUs, sampleRate and latencyUs are kept, and any exception is
     * logged and swallowed.
     */
    @Override
    public final void flush()
    {
		synchronized(this.lock)
		{
    		try
    		{		
		    	this.pendingInputIndex = -1;
		    	
				this.hasPlaybackHead = false;
				this.lastHeadPosition = 0;
				this.headWraps = 0;
				this.lastSampleTimeUs = 0;
	
				this.deltaIndex = 0;
				this.deltaCount = 0;
				this.averageOffsetUs = 0;
				this.lastLatencyCheckUs = 0;
		    	
				this.firstPresentationUs = -1;
				this.lastPositionUsValue = Long.MIN_VALUE;
		        this.bytesWritten = 0;
				this.hasValidTimestamp = false;
				
		    	this.engine.hasPlaybackPosition = false;
		    	
				this.sampleQueue.clear();
				
				// Reset any buffers that are currently enqueued for rendering
				if (this.currentBuffer != null)
	    		{
	    			this.currentBuffer = null;
	    		}
	    		
	    		// Release the codec
	    		if (this.codec != null)
	    		{
					// release runs even when stop throws.
					try
					{
						this.codec.stop();
					}
					finally
					{
						this.codec.release();
					}
		        	this.codec = null;
	    		}
	    		
	    		if (this.audioTrack != null)
	    		{
			        this.audioTrack.stop();
			        this.audioTrack.release();
			        this.audioTrack = null;
	    		}
	    		
	    		this.sampleReader.reset();
    		}
    		catch (Exception e)
    		{
	            Log.v(this.tag, "Exception resetting the audio worker: " + e.getMessage());
	            e.printStackTrace();
    		}
    		finally
    		{
				// Clears the codec reference even if an earlier step threw.
				this.codec = null;
    		}
		}
    }

	@Override
	public final MediaSample getCurrentBuffer()
	{
		return this.currentBuffer;
	}

    @Override
    public final boolean isEndOfStream()
    {
    	return this.endOfStream;
    }

    private boolean endOfStream;

	/**
	 * Creates and starts a 16-bit streaming music track at the format's rate, playing any channel
	 * count other than 1 as stereo. The buffer is eight times the platform minimum, so a minimum
	 * of 4096 bytes gives 32768, and this size later feeds the latency correction.
	 */
	@SuppressLint("InlinedApi")
	private void openAudioTrack(MediaFormat format)
	{
		// Mono or stereo output
		int channels = (format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		
		// Use eight times the minimum buffer size
		int minSize = AudioTrack.getMinBufferSize(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), channels,
			AudioFormat.ENCODING_PCM_16BIT);

		this.bufferSizeBytes = minSize * 8;
		
		// Later tracks join the first track's audio session.
		if (this.audioSessionId != -1)
		{
			this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
				channels, AudioFormat.ENCODING_PCM_16BIT, this.bufferSizeBytes,
				AudioTrack.MODE_STREAM, this.audioSessionId);
		}
		else
		{
			this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
				channels, AudioFormat.ENCODING_PCM_16BIT, this.bufferSizeBytes,
				AudioTrack.MODE_STREAM);
		}
		
		// The start time is taken just before play so that device timestamps older than this track
		// can be rejected.
		this.trackStartTimeUs = System.nanoTime() / 1000;
		this.audioTrack.play();
		
		// Reuse this session for tracks opened later
		this.audioSessionId = this.audioTrack.getAudioSessionId();
	}

	private int bufferSizeBytes;
	
	/**
	 * Computes the presentation position in microseconds and publishes it to the engine in
	 * milliseconds along with the update time. It is called after each written output buffer and
	 * on pause, only while a track exists.
	 */
	private void updatePlaybackPosition()
	{
		// Send playback position information to the upper layer
    	long playbackHead = readPlaybackHead();
    	
        // A head of 0 means nothing has played yet, so no clock sampling or latency check happens.
        if (playbackHead != 0)
        {
            this.hasPlaybackHead = true;
            
            long systemTime = System.nanoTime() / 1000;
            
			// Every 30 ms, sample the offset between playback head and system clock,
			// keeping an average of the last 10 samples
			if ((systemTime - this.lastSampleTimeUs) >= 30000)
			{
	            // Once 10 entries are held the ring overwrites the oldest, and deltaCount caps at
	            // 10 so the average covers only filled slots.
	            this.positionDeltas[this.deltaIndex] = playbackHead - systemTime;
	            this.deltaIndex = (this.deltaIndex + 1) % 10;
	          
	            if (this.deltaCount < 10)
	            {
	            	this.deltaCount++;
	            }
	            
	            this.lastSampleTimeUs = systemTime;
				
	            // Each entry is divided before summing, so deltas 100 and 200 with count 2 give 50
	            // + 100 = 150.
	            this.averageOffsetUs = 0;
	            
	            for (int i = 0; i < this.deltaCount; i++)
	            {
	            	this.averageOffsetUs += this.positionDeltas[i] / this.deltaCount;
	            }
			}
			
			// Determine if it is time to sample the latency again
			if ((systemTime - this.lastLatencyCheckUs) >= 500000)
			{
				// Prefer the getTimestamp() API on KitKat onwards
				this.hasValidTimestamp = this.timestampSource.getTimestamp(this.audioTrack);
				
				// A timestamp is accepted only if it is no older than the track's start and within
				// 10 s of the system clock. The result holds until the next check 500 ms later.
				if (this.hasValidTimestamp)
				{
					long timestamp = this.timestampSource.getNanoTime() / 1000;
	
		            if (timestamp < this.trackStartTimeUs)
		            {
		                this.hasValidTimestamp = false;
		            }
		            else if (Math.abs(timestamp - systemTime) > 10000000)
		            {
		                // Reject timestamps more than 10 s away from the system clock
		                this.hasValidTimestamp = false;

	                    Log.v(this.tag, "Spurious audio timestamp: " + this.timestampSource.getFramePosition() + ", " +
	                        timestamp + ", " + systemTime);
		            }
				}
				
				// Sample the latency through getLatency() when available
	            if (this.latencyMethod != null)
	            {
	                // getLatency reports milliseconds including the track buffer, and the buffer's
	                // duration is removed. Example: 200 ms with a 32768-byte buffer, 4 bytes per
	                // frame and 48000 Hz gives 200,000 - 170,666 = 29,334 us.
	                try
	                {
	                	// Subtract the duration of the track buffer to get the latency due to the decode pipeline alone
	                	this.latencyUs = ((Integer)this.latencyMethod.invoke(this.audioTrack, (Object[]) null)).intValue() * 1000L -
	                			this.framesToUs(this.bufferSizeBytes / this.bytesPerFrame);

	                	// If calculating below zero, clip to zero
	                	this.latencyUs = Math.max(this.latencyUs, 0); 
	                	
	    	    		if (this.latencyUs > 10000000)
	    	    		{
	    	    			// Ignore a latency above 10 s
		    	    		Log.v(this.tag, "Ignoring impossibly large audio latency: " + this.latencyUs);
	    	    			
	    	    			this.latencyUs = 0;
	    	    		}
	                }
	                catch (Exception e)
	                {
	                    // The method existed but doesn't work.  Don't try again.
	                    this.latencyMethod = null;
	                }
	            }
	            
				// Stamped even when no timestamp or latency was obtained, so checks stay 500 ms
				// apart.
				this.lastLatencyCheckUs = systemTime;
			}
        }
        
		long frameTimeUs = System.nanoTime() / 1000;
		long position = 0;

        // Device timestamps are skipped while paused, since extrapolating from one would keep the
        // position advancing.
        if (this.hasValidTimestamp && !this.paused)
        {
			// Use periodic timestamp to compute the presentation time:
			long elapsedFrames = (frameTimeUs - this.timestampSource.getNanoTime() / 1000) * this.sampleRate / 1000000;
			// Frames played since the timestamp are extrapolated from the clock and added to its
			// frame position. Example: 20,000 us later at 48000 Hz gives 960 frames, and with
			// framePosition 48000 that is 48,960 frames, or 1,020,000 us.
			elapsedFrames += this.timestampSource.getFramePosition();
			
			// The base time is scaled by 1000 and added together with the start offsets to place
			// track time on the stream timeline.
			position = this.firstPresentationUs + this.framesToUs(elapsedFrames) + (this.sampleReader.getBaseTime() * 1000) + this.startOffsetUs;
        }
        else
        {
			// Before any clock sample exists the head itself is read. After that the position is
			// the system clock plus the averaged head offset, which smooths the head's coarse
			// steps, and the latency is then subtracted.
			position = ((this.deltaCount == 0) ? readPlaybackHead() : (frameTimeUs + this.averageOffsetUs)) + this.firstPresentationUs
					+ (this.sampleReader.getBaseTime() * 1000) + this.startOffsetUs;
			position -= this.latencyUs;
        }

		// Keep the reported position from moving backwards
		this.lastPositionUsValue = Math.max(this.lastPositionUsValue, position);
		
		this.engine.presentationTimeMs = this.lastPositionUsValue / 1000;
		this.engine.lastUpdateUs = System.nanoTime() / 1000;
		
		// hasPlaybackPosition is raised only once a nonzero head has been seen.
		if (this.hasPlaybackHead)
		{
			this.engine.hasPlaybackPosition = true;
		}
	}

	private int sampleRate = 0;
	 
    /**
     * Returns 0 until the decoder's output format supplies a sample rate. Example: 1024 frames at
     * 44100 Hz gives 23,219 us.
     */
    private long framesToUs(long frames)
    {
    	return (sampleRate > 0) ? (frames * 1000000 / sampleRate) : 0;
    }
    
    /**
     * The head is an unsigned 32-bit frame count, and a drop below the previous value counts as a
     * wrap that adds 2^32 frames. Example: previous 0xFFFFFFF0 and now 0x10 give one wrap and
     * 0x100000010 frames.
     */
    private long readPlaybackHead()
    {
        final long unsignedInt = 0xFFFFFFFFL;
        long playbackHead = (unsignedInt & this.audioTrack.getPlaybackHeadPosition());

        // Check if the playback head has wrapped, i.e. due to a deep buffer
        if (this.lastHeadPosition > playbackHead)
        {
            this.headWraps++;
        }

        this.lastHeadPosition = playbackHead;
        
        return framesToUs(playbackHead + (this.headWraps << 32));
    }
}
