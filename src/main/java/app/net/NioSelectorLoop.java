/*
 * Selector-backed handle: selectKeys blocks in select(0), turns the selected keys into their
 * attachments inside a RingList and empties the selected set, while release closes the selector
 * once, first waking a select that is in progress. An IOException or ClosedSelectorException
 * during selection releases the selector before it is rethrown, the latter as
 * SelectorClosedException.
 */
package app.net;

import app.util.collect.ObjectCollection;
import app.util.collect.RingList;
import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

final public class NioSelectorLoop extends SelectorHandle {
  @Override
  public final void release() {
    try {
      if (!closed) {
        closed = true;
        if (waking) selector.wakeup();
        selector.close();
      }
    } catch (IOException X) {
      Log.log("When closing selector: " + X, null, 138, "nio");
    }
  }

  //--------------------------------------------------------

  @Override
  public final ObjectCollection selectKeys()
      throws IOException {
    try {
      if (closed) throw new SelectorClosedException();
      try {
        waking = true;
        selector.select(0);
        // release may close the selector while select is blocked, so the flag is checked again
        // once select returns.
        if (closed) throw new SelectorClosedException();
      } finally {
        waking = false;
      }
      Set<SelectionKey> set = selector.selectedKeys();
      if (set == null) {
        Log.logMessage("selectedKeys is null!",
                               138,
                               "nio");
        throw new IOException("Selected keys are null");
      }
      // Each key is replaced by its attachment, so callers receive the attached objects, not keys.
      Object sk[] = set.toArray();
      for (int n = 0; n < sk.length; n++)
        sk[n] = ((SelectionKey) sk[n]).attachment();
      // The Selector never removes keys from the selected set itself, so without this the same
      // keys would come back on the next call.
      set.clear();
      return new RingList(sk);
    } catch (IOException X) {
      release();
      throw X;
    } catch (ClosedSelectorException X) {
      release();
      throw new SelectorClosedException();
    }
  }

  //----------------------------------------

  @Override
  final public SelectorHandle wakeup() {
    if (!closed) selector.wakeup();
    return this;
  }

  //--------------------------------------------------  

  NioSelectorLoop(Transport s, Selector selector) {
    super(s);
    this.selector = selector;
  }

  //----------------------------------------

  private boolean closed = false;
  private boolean waking = false;
  final Selector selector;
}
