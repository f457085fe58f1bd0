/*
 * Walks a LocatorHeap's array from slot 1 up to count and can remove the current entry mid-walk.
 * While first is set, next() returns heap[index] without stepping. So after takeNext() removes an
 * entry, that same slot, now refilled by remove(), is read again rather than skipped.
 */
package app.buffer;

import app.util.collect.Cursor2;

public final class HeapIterator implements Cursor2 {
   public HeapIterator(LocatorHeap h) {
      this.heap = h;
      this.first = true;
      this.pending = null;
      this.index = 1;
   }

   @Override
   public final boolean hasNext() {
      return this.first ? this.index <= this.heap.count : this.index < this.heap.count;
   }

   @Override
   public final Object next() {
      if (this.first) {
         this.first = false;
         this.pending = null;
      } else {
         ++this.index;
      }

      return this.heap.heap[this.index];
   }

   @Override
   public final Object takeNext() {
      // With no current entry, returns the entry removed last (null before any removal) and
      // changes nothing.
      if (this.first) {
         Locatable result = this.pending;
         return result;
      } else {
         this.first = true;
         this.pending = this.heap.heap[this.index];
         this.heap.remove(this.pending);
         return this.pending;
      }
   }

   @Override
   public final int size() {
      return this.heap.count;
   }

   final LocatorHeap heap;
   boolean first;
   Locatable pending;
   int index;
}
