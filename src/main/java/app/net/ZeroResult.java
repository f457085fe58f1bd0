/*
 * Descriptor that holds no state and always reports length 0 and kind 0.
 */
package app.net;

final public class ZeroResult implements Descriptor {
  @Override
  final public int length() {
    return 0;
  }

  //--------------------------------------------------    

  @Override
  final public short kind() {
    return 0;
  }
}
