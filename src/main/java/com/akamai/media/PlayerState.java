package com.akamai.media;

/**
 * Player Component FSM States
 *
 */
enum PlayerState {
	/**
	 * Lifecycle states of the player component's state machine.
	 */
	IS_INITIALIZED, IS_STOPPED, IS_MAIN_PLAY_LIST_OBTAINED, IS_WAITING_FOR_START, IS_PLAYING
}
