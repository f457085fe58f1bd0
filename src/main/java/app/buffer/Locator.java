/*
 * Mutable key/value entry that records the heap holding it and its slot there. This lets
 * LocatorHeap find and reposition it without searching.
 */
package app.buffer;

public final class Locator implements Locatable {
   private Locator(Object key, Object value) {
      this.key = key;
      this.value = value;
      // -1 until a heap assigns a slot through setIndex.
      this.index = -1;
   }

   @Override
   public final void setValue(Object value) {
      this.value = value;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object replaceKey(Object key) {
      Object previous = this.key;
      this.key = key;
      return previous;
   }

   @Override
   public final int getIndex() {
      return this.index;
   }

   @Override
   public final void setIndex(int index) {
      this.index = index;
   }

   @Override
   public final boolean isInHeap(Object h) {
      // Compares by identity, so only the exact object passed to setHeap matches.
      return this.heap == h;
   }

   @Override
   public final void setHeap(Object heap) {
      this.heap = heap;
   }

   @Override
   public final String toString() {
      return "LocatorImpl(" + this.key + ", " + this.value + ") in heap " + this.heap + "[" + this.index + "]";
   }

   /**
    * The byte argument is ignored; this public constructor only forwards to the private one.
    */
   public Locator(Object key, Object value, byte aNull) {
      this(key, value);
   }

   private Object key;
   private Object value;
   private int index;
   private Object heap;
}
