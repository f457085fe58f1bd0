/*
 * Cursor over a LinkedNodeList that follows node links and can remove the element it last
 * returned. It holds the current node plus that node's index. atStart means that node has not been
 * returned yet, so the first next(), and the next() after takeNext, return it without advancing.
 * Any change to the list other than this cursor's own removal is reported through Assert by the
 * modCount check.
 */
package app.util.collect;

import app.net.Assert;

import java.util.NoSuchElementException;

public final class LinkedNodeIterator implements ListCursor {

    final LinkedNodeList lnc;
    private Object peeked;
    private int expectedModCount;
    private boolean atStart;
    private int index;
    private Node node;

    public LinkedNodeIterator(LinkedNodeList lnc) {
        atStart = true;
        peeked = null;
        this.lnc = lnc;
        this.expectedModCount = lnc.modCount;
        if(lnc.size == 0) {
            this.index = 0;
            this.node = null;
        } else {
            this.index = 0;
            this.node = LinkedNodeList.getNode(lnc, this.index);
        }
    }

    private void checkForComodification() {
        if(this.expectedModCount != this.lnc.modCount) {
            Assert.assertTrue(false, "Concurrent error in LinkedList, got " + lnc.modCount + " expected " + this.expectedModCount + " after " + this.index);
        }
    }

    @Override
    public final Object next() {
        Object message;
        checkForComodification();
        if(this.hasNext()) {
            if(this.atStart) {
                this.atStart = false;
                this.peeked = null;
                message = this.node.value;
            } else {
                this.index++;
                this.node = this.node.next;
                message = this.node.value;
            }
            return message;
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final int size() {
        return this.lnc.size;
    }

    @Override
    public final Object takeNext() {
        Object msg;
        // With nothing returned since the last removal, the previously taken value is returned
        // again (null before any removal) and nothing is removed.
        if(this.atStart) {
            msg = this.peeked;
        } else {
            this.atStart = true;
            this.peeked = this.node.value;
            // The successor is read before unlink, because unlink may pool the node and overwrite
            // its next link.
            Node takenNode = this.node;
            this.node = this.node.next;
            this.lnc.unlink(takenNode);
            this.expectedModCount = this.lnc.modCount;
            msg = this.peeked;
        }
        return msg;
    }

    @Override
    public final boolean hasNext() {
        boolean answer;
        checkForComodification();
        if(this.atStart) {
            answer = this.index < this.lnc.size;
        } else {
            answer = this.index+1 < this.lnc.size;
        }
        return answer;
    }
}
