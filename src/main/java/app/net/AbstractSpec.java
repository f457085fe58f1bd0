/*
 * Empty abstract base class with no members; NameValueTable extends it.
 */
package app.net;

public abstract class AbstractSpec
{
}
