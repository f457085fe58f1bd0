/*
 * Runs a background loop that takes segments from PlaylistController in order and downloads each,
 * using a byte range where the item carries one. Depending on the host's netsession mode, the
 * request goes either directly or through urlTemplate. Failed downloads are retried and can
 * trigger a primary/backup switch in VariantPlaylistDownloader; segments with key info are
 * AES-decrypted before the bytes go to PlaybackHost.appendData. A seek cancels the fetcher, and a
 * download that ends with the aborted flag set is dropped so the next segment is taken. The thread
 * ends when cancelled, when a segment cannot be loaded or decrypted (after reporting an error
 * code), or when appendData returns false.
 */
package com.akamai.media.hls;

import android.os.Build;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SegmentProcessingThread extends Thread {
    /**
     * Volatile because another thread sets it; it is checked on every loop pass and after every
     * download.
     */
    volatile boolean cancelled;
    /**
     * Counts raw segment bytes before decryption; it is reset when the thread starts.
     */
    long bytesDownloaded;
    HttpDownloader fetcher;
    /**
     * Per-segment attempt limit; a backup switch is considered only at the 20th failure.
     */
    private final int maxDownloadRetries = 40;
    private final int maxPlaylistRetries = 4;
    /**
     * In netsession mode 2, and in mode 1 until the first failed download, the segment URL
     * replaces %s in this template.
     */
    private String urlTemplate = "http://127.0.0.1:9421/api?function=serveFile&url=%s";
    /**
     * Cleared on the first failed download in mode 1, after which mode 1 uses direct URLs for the
     * rest of the run.
     */
    private boolean netsessionFallbackPending = true;
    private PlaylistController playlist;

    static {
        // Installs an additional security provider on x86 devices with API levels 14 to 20
        if (Build.CPU_ABI.startsWith("x86") && Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 20) {
            Security.insertProviderAt(new org.bouncycastle.jce.provider.BouncyCastleProvider(), 1);
        }
    }

    public SegmentProcessingThread(PlaylistController playlistController) {
        this.playlist = playlistController;
        this.fetcher = new HttpDownloader();
    }

    @Override
    public final void run() {
        super.run();
        new StringBuilder("Running Segment Processing Thread: ").append(this.cancelled);
        this.bytesDownloaded = 0;
        this.netsessionFallbackPending = true;
        PlaybackHost playbackHost = this.playlist.output;
        boolean switchToBackup = false;
        while (!this.cancelled) {
            try {
                // Wait while there is no segment to load or the output queue is full
                if (!this.playlist.hasCurrentSegment() || playbackHost.getBuffersInQueue() >= (this.fetcher.error ? 2 : 4) && !playbackHost.isActive()) {
                    sleep(200);
                    continue;
                }
                // It can still be null here because seekTo or parsePlaylist may move the index
                // between the two calls.
                PlaylistItem playlistItem = this.playlist.nextSegment();
                if (playlistItem == null) {
                    sleep(200);
                }
                if (playlistItem == null) continue;
                byte[] data = null;
                int netsessionMode = this.playlist.output.getNetsessionMode();
                this.fetcher.cookies = this.playlist.headers;
                String url;
                int retries = 0;
                boolean emptyResponse = false;
                // Mode 2 always uses the template, mode 1 uses it until the first failure, and any
                // other mode fetches directly.
                if (netsessionMode != 2 && (netsessionMode != 1 || !this.netsessionFallbackPending)) {
                    url = playlistItem.url;
                } else {
                    url = String.format(this.urlTemplate, playlistItem.url);
                }
                while (retries < this.maxDownloadRetries && !this.cancelled) {
                    Long rangeSize = (Long) playlistItem.attributes.get("rangeSize");
                    Long rangeStart = (Long) playlistItem.attributes.get("rangeStart");
                    // The Range header is inclusive: rangeStart 1000 with rangeSize 500 gives
                    // bytes=1000-1499.
                    data = this.fetcher.download(url,
                            rangeSize != null && rangeStart != null
                            ? String.format("bytes=%d-%d", rangeStart,
                            Long.valueOf(rangeStart.longValue() + rangeSize.longValue() - 1L)) : null, false);
                    if (this.cancelled) {
                        return;
                    }
                    if (data != null) {
                        // A zero-length body counts as a failure, but it is remembered so the
                        // backup-switch rule treats it like a 404.
                        if (data.length == 0) {
                            emptyResponse = true;
                            data = null;
                        } else {
                            emptyResponse = false;
                        }
                    }
                    if (this.fetcher.aborted) {
                        new StringBuilder("Download canceled (").append(url).append("). Going to next segment");
                        break;
                    }
                    if (data != null) break;
                    ++retries;
                    new StringBuilder("Failed to load media segment: ").append(playlistItem.getRangeUrl()).append(" (")
                            .append(url).append("). Number of retries: ").append(retries)
                            .append(". Last HTTP code: ").append(this.fetcher.responseCode);
                    // A mode 1 failure switches to the direct URL at once, and the retry uses it.
                    if (netsessionMode == 1 && this.netsessionFallbackPending) {
                        this.netsessionFallbackPending = false;
                        url = playlistItem.url;
                    }
                    // Checked only at exactly the 20th failure: a 404 or an empty body with a
                    // backup configured stops retrying, while other failures run on to 40.
                    if ((this.fetcher.responseCode == 404 || emptyResponse) && this.playlist.backupUrl != null && retries == 20) {
                        switchToBackup = true;
                        break;
                    }
                    sleep(200);
                }
                if (this.cancelled) {
                    return;
                }
                // Clears the flag so that the next segment's download is not seen as cancelled.
                if (this.fetcher.aborted) {
                    this.fetcher.aborted = false;
                    continue;
                }
                // requestBackupSwitch accepts at most one request per 8 s; the thread then waits
                // up to 20 × 250 ms = 5 s for the reload. The failed segment is not retried,
                // because nextSegment already recorded it and the reparse resumes after it.
                if (switchToBackup) {
                    PlaylistController playlistController = this.playlist;
                    if (playlistController.downloader != null) {
                        playlistController.downloader.requestBackupSwitch();
                        playlistController.downloader.scheduleImmediate();
                    }
                    switchToBackup = false;
                    int waits = 0;
                    while (waits < 20) {
                        try {
                            if (this.cancelled) break;
                            sleep(250);
                        }
                        catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                            break;
                        }
                        ++waits;
                    }
                    continue;
                }
                // Reached after all 40 attempts failed without a cancel or a switch; the thread
                // reports the last HTTP code and ends.
                if (data == null) {
                    new StringBuilder("Failed to load media segment: ").append(playlistItem.getRangeUrl());
                    playbackHost.setLastErrorCode(0, this.fetcher.responseCode);
                    return;
                }
                this.bytesDownloaded += (long)data.length;
                if (playlistItem.keyInfo != null) {
                    data = SegmentProcessingThread.decryptSegment(playlistItem, data);
                    if (data == null) {
                        new StringBuilder("Failed to decrypt media segment: ").append(playlistItem.getRangeUrl());
                        playbackHost.setLastErrorCode(0, this.fetcher.responseCode);
                        return;
                    }
                }
                // Checked again so that a seek arriving during decryption drops this segment.
                if (this.fetcher.aborted) {
                    this.fetcher.aborted = false;
                    continue;
                }
                new StringBuilder("Processing... ").append(playlistItem.url);
                // Flags the final segment of an ended playlist once nothing remains to fetch.
                boolean lastSegment = this.playlist.isComplete() && !this.playlist.hasCurrentSegment();
                if (playbackHost.appendData(playlistItem.getRangeUrl(), data, playbackHost.getBandwidth(), lastSegment, playlistItem.hidden, playlistItem.startTime, playlistItem.priority, playlistItem.encrypted)) {
                    // The seek flag set by seekTo accompanies only the first successful append of
                    // the item.
                    playlistItem.encrypted = false;
                    continue;
                }
                return;
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            catch (Exception exception) {
                exception.printStackTrace();
                if (this.cancelled) continue;
                playbackHost.setLastErrorCode(0, this.fetcher.responseCode);
                continue;
            }
        }
    }

    /**
     * Decrypts with AES-CBC and PKCS7 padding using the key's bytes, and returns null if any
     * caught exception or an OutOfMemoryError occurs. Without an IV, the sequence number fills the
     * last four bytes big-endian: sequence 258 gives iv[14] = 1 and iv[15] = 2, with all other
     * bytes 0.
     */
    private static byte[] decryptSegment(PlaylistItem playlistItem, byte[] data) {
        byte[] decrypted = null;
        KeyData keyData = playlistItem.keyInfo;
        byte[] iv = keyData.iv;
        if (iv == null) {
            // Without an explicit IV the segment sequence number is used
            iv = new byte[16];
            int sequence = playlistItem.index;
            iv[12] = (byte)(sequence >>> 24);
            iv[13] = (byte)(sequence >>> 16);
            iv[14] = (byte)(sequence >>> 8);
            iv[15] = (byte)sequence;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, new SecretKeySpec(keyData.key, "AES"), new IvParameterSpec(iv));
            decrypted = cipher.doFinal(data);
        }
        catch (NoSuchPaddingException noSuchPaddingException) {
            noSuchPaddingException.getLocalizedMessage();
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            noSuchAlgorithmException.getLocalizedMessage();
        }
        catch (InvalidKeyException invalidKeyException) {
            invalidKeyException.getLocalizedMessage();
        }
        catch (InvalidAlgorithmParameterException invalidAlgorithmParameterException) {
            invalidAlgorithmParameterException.getLocalizedMessage();
        }
        catch (BadPaddingException badPaddingException) {
            badPaddingException.getLocalizedMessage();
        }
        catch (IllegalBlockSizeException illegalBlockSizeException) {
            illegalBlockSizeException.getLocalizedMessage();
            illegalBlockSizeException.printStackTrace();
        }
        catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.getLocalizedMessage();
        }
        return decrypted;
    }
}
