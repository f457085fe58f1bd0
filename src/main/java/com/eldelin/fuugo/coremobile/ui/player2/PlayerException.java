package com.eldelin.fuugo.coremobile.ui.player2;

/**
 * Checked exception with a message: a player for the item can't be made (no content, no playback for its type).
 * The players name it also NoContentException and VideoCreationException.
 */
public final class PlayerException extends Exception
{
	public PlayerException(final String message)
	{
		super(message);
	}
}
