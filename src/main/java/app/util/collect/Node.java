package app.util.collect;

/**
 * Node of a LinkedNodeList ring.
 */
public final class Node {
    public Node(Object value) {
        this.value = value;
    }

    public Object value;
    public Node next;
    public Node prev;
}
