package com.akamai.media;

/**
 * Internal state used in the switching and seeking automatic processes of the MediaPlayer.
 */
enum BitrateSwitchState {
	/**
	 * No bitrate switch is currently being processed.
	 */
	NO_SWITCH, 
	/**
	 * Changing bitrates is required and has just been requested.
	 */
	SWITCH_REQUESTED, 
	/**
	 * The requested bitrate switch is being processed.
	 */
	SWITCH_PROCESSED
}
