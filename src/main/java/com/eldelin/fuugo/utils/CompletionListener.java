/*
 * Callback with one no-argument onComplete, signalling that a piece of work has finished.
 */
package com.eldelin.fuugo.utils;

public interface CompletionListener {
    void onComplete();
}
