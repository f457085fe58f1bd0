package com.eldelin.fuugo.ui.ids;

/**
 * Interface for PlayerViews with playback offset update capability
 */
public interface ProgressCapable {
}
