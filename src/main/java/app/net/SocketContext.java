/*
 * Per-component socket context tied to a SocketSystem. The system's own component gets a root
 * context with a new PrefixGenerator built on Bytes.RANDOM. Every other component takes the system
 * component's context as root and shares its generator, so all contexts of one system draw
 * prefixes from one generator.
 */
package app.net;

import app.buffer.Bytes;
import java.util.Random;

public final class SocketContext {
  public final PrefixGenerator prefixGenerator;
  public final SyncComponent component;
  public final SocketContext root;
  public final SocketSystem system;

  public SocketContext(final SocketSystem socketSystem, final SyncComponent component) {
    if (component == null) Assert.fail("octoshape.socket3.SocketSystem.java(SocketSystem.java:396)");
    if (socketSystem == null) Assert.fail("octoshape.socket3.SocketSystem.java(SocketSystem.java:397)");
    this.component = component;
    this.system = socketSystem;
    if (component != this.system.component) {
      // getSocketContext on the system component creates the root context on first use.
      this.root = socketSystem.component.getSocketContext();
      this.prefixGenerator = this.root.prefixGenerator;
    } else {
      this.root = this;
      final Random random = Bytes.RANDOM;
      this.prefixGenerator = new PrefixGenerator(random);
    }
  }
}
