/*
 * Service lifecycle: stopped, playlist obtained, waiting for the first segments, playing, and
 * stopping.
 */
package com.akamai.media.hls;

enum ServiceState {
    IS_STOPPED,
    IS_MAIN_PLAY_LIST_OBTAINED,
    IS_WAITING_FOR_START,
    IS_PLAYING,
    IS_STOPPING
}
