package com.akamai.media.hls;

/**
 * Cancels the current download of the segment processor.
 */
final class SegmentProcessingRunnable implements Runnable {

    final SegmentProcessingThread processor;

    SegmentProcessingRunnable(SegmentProcessingThread processor) {
        this.processor = processor;
    }

    @Override
    public final void run() {
        // Only the fetcher's download is cancelled; the processor's cancelled flag is untouched.
        processor.fetcher.cancel();
    }
}
