/*
 * Wraps a Problem and passes each query on to it: parameter lookup, string form, XML through
 * ErrorFactory, and the error number.
 */
package app.stream;

import app.streamerror.ErrorFactory;
import app.streamerror.Problem;

/**
 * Read-only view of a {@link Problem}.
 *
 */
public final class ResponseInfo 
{
	protected final Problem node;

	public final boolean hasParam(final String key) { return this.node.hasItem(key); }

    public ResponseInfo(final Problem node) { this.node=node; }
	
	@Override
	public final String toString() { return this.node.toString(); }
	
	public final String getXml()
	{
		return ErrorFactory.toXml(this.node);
	}

	public final int getCount() 
	{
		// Returns the wrapped problem's errno field.
		return this.node.errno;
	}
	
}
