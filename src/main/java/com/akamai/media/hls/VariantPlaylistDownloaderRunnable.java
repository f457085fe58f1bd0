package com.akamai.media.hls;

/**
 * Cancels the current download of the variant playlist downloader.
 */
final class VariantPlaylistDownloaderRunnable implements Runnable {

    final VariantPlaylistDownloader downloader;

    VariantPlaylistDownloaderRunnable(VariantPlaylistDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        // Only the download in progress is cancelled; the stopped flag is left unchanged.
        downloader.fetcher.cancel();
    }
}
