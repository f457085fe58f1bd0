/*
 * Combines Callback and Status without adding members.
 */
package app.net;

public interface Route extends Callback, Status
{
}
