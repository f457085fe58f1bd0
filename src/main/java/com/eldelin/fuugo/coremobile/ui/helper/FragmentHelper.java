package com.eldelin.fuugo.coremobile.ui.helper;

/**
 * The host of a grid page: tells whether the content can be loaded yet.
 */
public interface FragmentHelper {
	boolean areNativeLibrariesLoaded();
}
