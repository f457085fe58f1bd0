/*
 * Cursor over a PairMap by position: next() returns keys and current() returns the matching value.
 * fresh means the pair at index has not been returned yet. After takeNext removes a pair, the
 * following pair shifts into that index and comes next instead of being skipped.
 */
package app.util.collect;

import java.util.NoSuchElementException;

public final class PairMapIterator implements EntrySet {
        private Object key;
        private Object value;
        final PairMap map;
        private int index;
        private boolean fresh;
        
        public PairMapIterator(PairMap map) {
            this.map = map;
            this.index = 0;
            this.fresh = true;
        }


        @Override
        public final boolean hasNext() {
            return fresh ? index < PairMap.keysOf(map).size : index+1 < PairMap.keysOf(map).size;
        }

        @Override
        public final Object next() {
            if(!hasNext()) {
                throw new NoSuchElementException();
            } else if(fresh) {
                fresh = false;

                // Drops the pair kept from the last takeNext once iteration moves on.
                key = value = null;
            } else {
                this.index++;
            }
            return fresh ? key : PairMap.keysOf(map).get(index);
        }



        @Override
        public final Object current() {
            return fresh ? value : PairMap.valuesOf(map).get(index);
        }

        @Override
        public final Object takeNext() {
            Object msg;

            // Without a next() since the last removal, returns the removed value again instead of
            // removing more.
            if(fresh) {
                msg = value;
            } else {
                fresh = true;
                key = PairMap.keysOf(map).removeAt(index);
                value = PairMap.valuesOf(map).removeAt(index);
                msg = value;
            }

            return msg;
        }

        @Override
        public final int size() {
            return PairMap.keysOf(map).size;
        }
    }
