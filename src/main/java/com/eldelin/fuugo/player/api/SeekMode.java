/*
 * How seeking works for a stream; PlayerParam defaults to NATIVE.
 */
package com.eldelin.fuugo.player.api;

public enum SeekMode {
    NOT_SEEKABLE,
    NATIVE,
    BACKEND
}
