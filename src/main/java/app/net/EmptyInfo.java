/*
 * Descriptor reporting length 0 and kind 0, whose public fields are fixed at construction: enabled
 * is false, and source, name and description are null.
 */
package app.net;

final public class EmptyInfo implements Descriptor {
  @Override
  final public int length() {
    return 0;
  }

  //--------------------------------------------------------

  @Override
  final public short kind() {
    return 0;
  }

  //--------------------------------------------------------

  public EmptyInfo() {
    enabled = false;
    source = null;
    description = null;
    name = null;
  }

  //--------------------------------------------------------

  final public String source;
  final public String name;
  final public boolean enabled;
  final public String description;
}
