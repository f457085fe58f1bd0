package app.stream.api;

/**
 * Told the base streams of a multi-stream with their bitrates, and the one that plays now.
 */
public interface MultiStreamInfoListener {
    void onMultiStreamInfo(String[] baseStreams, int[] bitrates);

    void onCurrentStreamInfo(String baseStream, int rateSet);
}
