/*
 * Checked exception holding a message plus two integers, stored in constructor order as detail,
 * then code.
 */
package com.akamai.media.error;

public final class PlaybackException extends Exception {

    private int detail;
    private int code;

    public PlaybackException(String mErrorCode, int mErrorDetail, int mDetailledStatus) {
        super(mErrorCode);
        this.detail = mErrorDetail;
        this.code = mDetailledStatus;
    }
}
