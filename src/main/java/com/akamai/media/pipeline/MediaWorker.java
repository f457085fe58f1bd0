/*
 * Contract for a decoder worker that a driving thread calls process on repeatedly, flushing it to
 * reset its state.
 */
package com.akamai.media.pipeline;

public interface MediaWorker
{
    public int getBufferType();

    public void process(int playbackState) throws Exception;

    public boolean isReadyForInput();

    public void markNotReady();

    public SampleQueue getQueue();

    public MediaSample getCurrentBuffer();

    public void flush();

    public boolean isEndOfStream();
}
