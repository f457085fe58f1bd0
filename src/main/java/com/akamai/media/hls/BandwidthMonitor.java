/*
 * Keeps a small synchronized window of recent integer samples and returns their truncated integer
 * mean.
 */
package com.akamai.media.hls;

import java.util.LinkedList;

public final class BandwidthMonitor {
    public LinkedList<Integer> samples = new LinkedList<Integer>();
    public final void add(int avg){
        synchronized (samples){
            samples.add(avg);
            // The size hits 5 only for a moment, so at most four samples remain, and the oldest is
            // dropped first.
            if(samples.size() >= 5)
                samples.remove(0);
        }
    }

    public final int average(){
        synchronized (samples) {
            int sum = 0;

            for (int i = 0; i < samples.size(); i++) {
                sum += samples.get(i);
            }

            // With no samples this divides by zero and throws ArithmeticException.
            return sum / samples.size();
        }
    }
}
