package com.eldelin.fuugo.loader;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.playback.PlaybackSession;

import java.util.Vector;

/**
 * Results of a load job, delivered on the main thread by ContentFetchTask.
 */
public interface LoaderCallback {

    /**
     * items is never null here. Null results go to onFailed.
     */
    public void onLoaded2(PlaybackSession job, Vector<Content> items);
    public void onFailed(PlaybackSession job);
    
}
