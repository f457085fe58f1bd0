/*
 * Index-based cursor over a RingList that can remove the element it last returned. hasPeeked means
 * the element at index has not been returned yet. It starts true, so the first next() returns
 * element 0, and takeNext sets it again, so the element that shifts into the removed position
 * comes next rather than being skipped. hasNext, next and takeNext compare the list's modCount
 * with the value captured at construction or after the cursor's own removal.
 */
package app.util.collect;

import app.net.Assert;

import java.util.NoSuchElementException;

public final class RingListIterator implements ListCursor {

        final RingList list;
        private boolean hasPeeked;
        private Object peeked;
        private int index;
        private int expectedModCount;



        @Override
        public final boolean hasNext() {
            boolean answer;
            checkForComodification();
            // Before the current element is returned, index itself must be in range; afterwards,
            // index+1 must be.
            if(this.hasPeeked) {
                answer = this.index < RingList.sizeOf(this.list);
            } else {
                answer = this.index + 1 < RingList.sizeOf(this.list);
            }
            return answer;
        }

        @Override
        public final Object next() {
            Object msg;
            checkForComodification();
            if(this.hasPeeked) {
                if(this.index >= RingList.sizeOf(this.list)) {
                    throw new NoSuchElementException();
                }
                this.hasPeeked = false;
                this.peeked = null;


                msg = this.list.getOffset(this.index);
            } else {
                if(this.index + 1 >= RingList.sizeOf(this.list)) {
                    throw new NoSuchElementException();
                }

                this.index++;
                msg = this.list.getOffset(this.index);
                
            }

            return msg;
        }

        @Override
        public final int size() {
            return RingList.sizeOf(this.list);
        }

        @Override
        public final Object takeNext() {
            Object msg;
            checkForComodification();
            // Calling takeNext again without next() returns the already removed value (null at the
            // start) and removes nothing.
            if (this.hasPeeked) {
                msg = this.peeked;
            } else {
                this.hasPeeked = true;

                //Husk hvilket element vi giver videre, inden det forsvinder med sletningen
                this.peeked = this.list.getOffset(this.index);

                //Slet elementet.
                this.list.removeAt(this.index);

                //Opdater versionsnummeret. Denne ændring bør være forventet.
                this.expectedModCount = RingList.modCountOf(this.list);
                msg = this.peeked;
            }

            return msg;
        }

        private void checkForComodification() {
            if(this.expectedModCount != RingList.modCountOf(this.list)) {
                Assert.assertTrue(false, "Concurrent error. Version is " + RingList.modCountOf(this.list) + " expected " + this.expectedModCount + ". Size=" + RingList.sizeOf(list) + ". Index=" + this.index);
            }
        }

        public RingListIterator(RingList source) {
            this.index = 0;
            this.peeked = null;
            // Starts before element 0, so the first next() returns it without advancing.
            this.hasPeeked = true;
            this.list = source;
            this.expectedModCount = RingList.modCountOf(source);
        }
    }
