/*
 * Keeps Locatable entries in a one-based binary min-heap ordered by a comparator on their keys, so
 * the smallest key sits in slot 1. Slot 0 is unused. Each entry records its own slot, so remove()
 * finds it in constant time through indexOf(). remove() then restores order with siftDown(), which
 * also moves an entry up when it is smaller than its parent. swap() keeps the recorded slots in
 * step with the array, and HeapIterator reads heap and count directly.
 */
package app.buffer;

import app.util.collect.Comparator;
import app.util.collect.Cursor2;
import app.util.collect.ObjectCollection;
import app.util.collect.SizedIterator;

public final class LocatorHeap implements ObjectCollection {
   public LocatorHeap(Comparator comparator) {
      this.count = 0;
      this.comparator = comparator;
      // Slot 0 is never used, so 16 slots hold at most 15 entries.
      this.heap = new Locatable[16];
   }

   @Override
   public final boolean isEmpty() {
      return this.count == 0;
   }

   @Override
   public final boolean contains(Object key) {
      // Only Locatable arguments can match; slots 1 to count are scanned linearly, by identity or
      // equals.
      if (key instanceof Locatable) {
         for(int i = 1; i <= this.count; ++i) {
            Object im = this.heap[i];
            if (key == im || key.equals(im)) {
               return true;
            }
         }
      }

      return false;
   }

   @Override
   public final int size() {
      return this.count;
   }

   @Override
   public final SizedIterator iterator() {
      return (SizedIterator)(this.isEmpty() ? Cursor2.EMPTY : new HeapIterator(this));
   }

   @Override
   public final int toArray(Object[] array) {
      return this.copyTo(array);
   }

   @Override
   public final Object[] values() {
      Object[] array = new Object[this.count];
      this.copyTo(array);
      return array;
   }

   private int copyTo(Object[] target) {
      // Copies slots 1 to count into target from index 0, in heap order, not sorted; target needs
      // room for count entries.
      System.arraycopy(this.heap, 1, target, 0, this.count);
      return this.count;
   }

   @Override
   public final Object first() {
      // Expects a non-empty heap, since peek() returns null when empty.
      return this.peek().getKey();
   }

   private final void swap(int a, int b) {
      Locatable x = this.heap[a];
      this.heap[a] = this.heap[b];
      this.heap[b] = x;
      // Writes each moved entry's new slot back into it so indexOf() keeps finding it.
      this.heap[a].setIndex(a);
      this.heap[b].setIndex(b);
   }

   public final Locatable peek() {
      return this.count == 0 ? null : this.heap[1];
   }

   public final void remove(Locatable x) {
      // Fills the vacated slot with the last entry and re-sifts it. E.g. removing slot 2 of 5
      // moves slot 5 into slot 2, drops count to 4 and calls siftDown(2). Removing the last entry
      // skips the sift because i then exceeds count.
      int i = this.indexOf(x);
      this.heap[i] = this.heap[this.count];
      this.heap[i].setIndex(i);
      this.heap[this.count] = null;
      // Clears the heap link so a later indexOf(x) throws.
      x.setHeap((Object)null);
      --this.count;
      if (i <= this.count) {
         this.siftDown(i);
      }

   }

   public final int indexOf(Locatable x) {
      // Throws RuntimeException unless x belongs to this heap, its recorded slot is within count,
      // and that slot really holds x.
      int i = x.getIndex();
      if (!x.isInHeap(this)) {
         throw new RuntimeException("The locator " + x + " is not from this locator heap " + this);
      } else if (i > this.count) {
         throw new RuntimeException("Inconsitency in locatorheap at index " + i + ". Size: " + this.count);
      } else if (this.heap[i] != x) {
         throw new RuntimeException("Inconsitency in locatorheap at index " + i + ".\nIs       " + this.heap[i] + "\nExpected " + x);
      } else {
         return i;
      }
   }

   public final void grow() {
      int newSize;
      // Doubles from 16 until the length exceeds count, e.g. count 16 gives 32 and count 40 gives
      // 64.
      for(newSize = 16; newSize <= this.count; newSize += newSize) {
      }

      // When count equals the array length, slot count lies beyond the array, so only slots 1 to
      // count - 1 exist to copy.
      int firstFree = this.count - (this.heap.length == this.count ? 1 : 0);
      Locatable[] next = new Locatable[newSize];
      System.arraycopy(this.heap, 1, next, 1, firstFree);
      this.heap = next;
   }

   public final void siftDown(int i) {
      // If the entry is not smaller than its parent, it moves down. At each level it takes the
      // smaller child, preferring the left on ties, and swaps while the entry is larger. Otherwise
      // it swaps with its parent and sifts upward from there. So one call restores order after any
      // replacement.
      if (isRoot(i) || this.comparator.compare(this.heap[i].getKey(), this.heap[i >>> 1].getKey()) >= 0) {
         do {
            int m = i << 1;
            if (m > this.count) {
               return;
            }

            if (m < this.count && this.comparator.compare(this.heap[m].getKey(), this.heap[m + 1].getKey()) > 0) {
               ++m;
            }

            if (this.comparator.compare(this.heap[i].getKey(), this.heap[m].getKey()) <= 0) {
               return;
            }

            this.swap(i, m);
            i = m;
         } while(true);
      } else {
         this.swap(i, i >>> 1);
         this.siftUp(i >>> 1);
      }
   }

   public final void siftUp(int i) {
      // Moves the entry toward the root only while its key is strictly smaller than its parent's,
      // so equal keys never swap.
      while(!isRoot(i) && this.comparator.compare(this.heap[i].getKey(), this.heap[i >>> 1].getKey()) < 0) {
         this.swap(i, i >>> 1);
         i >>>= 1;
      }

   }

   private static boolean isRoot(int i) {
      return i == 1;
   }

   private final Comparator comparator;
   /**
    * One-based; the children of slot i are 2i and 2i+1, and its parent is i >>> 1.
    */
   public Locatable[] heap;
   /**
    * Number of entries, which is also the highest used slot.
    */
   public int count;
}
