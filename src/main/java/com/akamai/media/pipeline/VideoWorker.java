package com.akamai.media.pipeline;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of queued MediaSamples through MediaCodec onto the surface, showing each
 * frame when the audio clock reaches it.
 */
public final class VideoWorker implements MediaWorker
{
	public VideoWorker(MediaEngine engine, Surface surface)
	{
		this.engine = engine;
		this.surface = surface;
		this.sampleQueue = new SampleQueue();
		this.sampleReader = new TsExtractor();
	}

	/**
	 * A frame later than the audio clock by more than this is dropped.
	 */
	private static final long LATE_FRAME_MS = 100;

	private String tag = "MediaEngineVideoWorker";
	private final MediaEngine engine;
	private final Surface surface;
	private final Object lock = new Object();
	private final SampleQueue sampleQueue;
	private final TsExtractor sampleReader;

	private MediaCodec codec;
	private ByteBuffer[] inputBuffers;
	private MediaSample currentBuffer;
	private int pendingInputIndex = -1;
	private boolean starvedNotified = false;
	private boolean endOfStream = false;
	private boolean readyForInput = true;
	private int bitrate = 0;

	// A decoded frame held until the audio clock reaches it.
	private int pendingOutputIndex = -1;
	private final MediaCodec.BufferInfo pendingInfo = new MediaCodec.BufferInfo();

	// Frames before this time (µs) belong to the part of the segment a seek skipped.
	private long skipUntilUs = -1;
	private boolean skipPending = false;

	@Override
	public final int getBufferType()
	{
		return MediaSample.TYPE_VIDEO;
	}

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

	@Override
	public final SampleQueue getQueue()
	{
		return this.sampleQueue;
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

	@Override
	public final void process(int playbackState) throws IOException, InterruptedException
	{
		synchronized (this.lock)
		{
			// While paused the frame on screen stays; decoded frames wait for the clock.
			if (playbackState == MediaEngine.STATE_PAUSED)
			{
				return;
			}

			if (this.currentBuffer == null && !takeBuffer())
			{
				// Frames already decoded are still shown while no input waits.
				renderOutput();
				return;
			}

			if (this.currentBuffer != null)
			{
				queueInput();
			}
			renderOutput();

			if (this.endOfStream)
			{
				this.engine.onWorkerCompleted();
				this.flush();
			}
		}
	}

	/**
	 * Takes the next sample and makes the decoder ready for it. False when there is nothing to do
	 * in this pass.
	 */
	private boolean takeBuffer() throws IOException, InterruptedException
	{
		this.currentBuffer = this.sampleQueue.poll();

		// Starving and resuming are reported in pairs, as the audio worker does.
		if (this.currentBuffer == null)
		{
			if (!this.starvedNotified)
			{
				this.starvedNotified = true;
				this.engine.onWorkerStarted();
			}
			Thread.sleep(10);
			return false;
		}
		if (this.starvedNotified)
		{
			this.engine.onWorkerStopped();
			this.starvedNotified = false;
		}

		Log.v(this.tag, "Buffer dequeued: " + this.currentBuffer.sequence);
		this.endOfStream = false;
		this.bitrate = this.currentBuffer.bitrate;
		this.sampleReader.setInput(this.currentBuffer.data);

		if (!this.sampleReader.hasTrack())
		{
			// No media in this buffer: end the stream
			this.endOfStream = true;
			this.readyForInput = false;
			this.engine.endOfStream = true;
			return false;
		}

		MediaFormat format = this.sampleReader.getTrackFormat(1);
		if (format == null)
		{
			// An audio-only segment: nothing to show, but its end still ends the stream.
			this.endOfStream = this.currentBuffer.endOfStream;
			this.currentBuffer = null;
			return this.endOfStream;
		}

		// A new timeline or a forced format change needs a new decoder.
		if (this.currentBuffer.discontinuity || this.currentBuffer.forceFormatChange)
		{
			releaseCodec();
		}
		if (this.codec == null)
		{
			this.codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
			this.codec.configure(format, this.surface, null, 0);
			this.codec.start();
			this.inputBuffers = this.codec.getInputBuffers();
		}

		this.skipPending = this.currentBuffer.seekOffsetSec > 0;
		return true;
	}

	private void queueInput()
	{
		if (this.pendingInputIndex == -1)
		{
			this.pendingInputIndex = this.codec.dequeueInputBuffer(10000);
		}
		if (this.pendingInputIndex < 0)
		{
			return;
		}

		ByteBuffer buffer = this.inputBuffers[this.pendingInputIndex];
		((Buffer) buffer).clear();
		int sampleSize = this.sampleReader.readSampleData(buffer);
		if (sampleSize < 0)
		{
			// This sample is used up; the index is kept for the next one.
			this.endOfStream = this.currentBuffer.endOfStream;
			this.currentBuffer = null;
			return;
		}

		// Times are absolute (the segment's base plus the elapsed time), so they keep increasing
		// across segments.
		long sampleTimeUs = this.sampleReader.getElapsedUs() + this.sampleReader.getBaseTime() * 1000;
		if (this.skipPending)
		{
			this.skipPending = false;
			this.skipUntilUs = sampleTimeUs + this.currentBuffer.seekOffsetSec * 1000000L;
		}
		if (sampleSize > 0)
		{
			this.codec.queueInputBuffer(this.pendingInputIndex, 0, sampleSize, sampleTimeUs, 0);
			this.pendingInputIndex = -1;
		}
		this.sampleReader.fillOutput();
	}

	private void renderOutput()
	{
		if (this.codec == null)
		{
			return;
		}
		if (this.pendingOutputIndex < 0)
		{
			int index = this.codec.dequeueOutputBuffer(this.pendingInfo, 10000);
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
			{
				MediaFormat newFormat = this.codec.getOutputFormat();
				Log.v(this.tag, "New video format: " + newFormat.toString());
				this.engine.onVideoSizeChanged(newFormat.getInteger(MediaFormat.KEY_WIDTH),
						newFormat.getInteger(MediaFormat.KEY_HEIGHT), 0, this.bitrate);
				return;
			}
			if (index < 0)
			{
				return;
			}
			this.pendingOutputIndex = index;
		}

		long frameMs = this.pendingInfo.presentationTimeUs / 1000;
		if (this.pendingInfo.presentationTimeUs < this.skipUntilUs)
		{
			this.codec.releaseOutputBuffer(this.pendingOutputIndex, false);
		}
		else if (this.engine.hasPlaybackPosition && frameMs > this.engine.presentationTimeMs)
		{
			// Early: keep the frame until the audio clock gets there.
			return;
		}
		else
		{
			// Without an audio clock every frame is shown as it comes.
			boolean late = this.engine.hasPlaybackPosition && this.engine.presentationTimeMs - frameMs > LATE_FRAME_MS;
			this.codec.releaseOutputBuffer(this.pendingOutputIndex, !late);
		}
		this.pendingOutputIndex = -1;
	}

	private void releaseCodec()
	{
		if (this.codec != null)
		{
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
		this.pendingInputIndex = -1;
		this.pendingOutputIndex = -1;
		// A seek's skip point belongs to the old timeline.
		this.skipUntilUs = -1;
	}

	/**
	 * Drops queued samples and releases the decoder, so the next sample starts afresh.
	 */
	@Override
	public final void flush()
	{
		synchronized (this.lock)
		{
			try
			{
				this.sampleQueue.clear();
				this.currentBuffer = null;
				this.skipPending = false;
				this.sampleReader.reset();
				releaseCodec();
			}
			catch (Exception e)
			{
				Log.v(this.tag, "Exception resetting the video worker: " + e.getMessage());
				e.printStackTrace();
			}
			finally
			{
				this.codec = null;
			}
		}
	}
}
