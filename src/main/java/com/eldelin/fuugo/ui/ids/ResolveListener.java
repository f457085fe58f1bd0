/*
 * Single callback invoked when a request resolves; SeekRequest implements it.
 */
package com.eldelin.fuugo.ui.ids;

public interface ResolveListener {
    public void onResolved();
}
