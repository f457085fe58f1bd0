/*
 * Interface combining Finishable and PrefixAware, with no members of its own.
 */
package app.net;

public interface DuplexChannel extends Finishable, PrefixAware
{
}
