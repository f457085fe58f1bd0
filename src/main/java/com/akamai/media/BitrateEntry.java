/*
 * One variant's bandwidth, whether it lacks a resolution (audio only), and the reliability count
 * that BitrateSelector raises and lowers.
 */
package com.akamai.media;

final class BitrateEntry {
    int bitrate;
    boolean audioOnly;
    int reliability;
    private final int maxReliability;

    private final String tag = "BitrateInfo";

    public BitrateEntry(int iBitrate, boolean isAudioOnly) {
        reliability = 0;
        maxReliability = 4;
        bitrate = iBitrate;
        audioOnly = isAudioOnly;
    }
}
