/*
 * Checked exception carrying only a message, declared by PageLoader.load.
 */
package com.eldelin.fuugo.loading;

public final class LoaderException extends Exception
{
	public LoaderException(final String message)
	{
		super(message);
	}
}
