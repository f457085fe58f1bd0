package com.eldelin.fuugo.coremobile.ui;

/**
 * A player screen that can open a program guide: whether its section has one, and the guide's title.
 */
public interface EpgLauncher {
	boolean hasEpg();

	String getSectionPath();
}
