/*
 * Bucket-chain node for ObjectLongMap: key and hash stay fixed, put overwrites value and growth
 * relinks next.
 */
package app.util.collect;

public final class LongMapNode {
    public final Object key;
    public final int hash;
    public volatile long value;
    public volatile LongMapNode next;

    LongMapNode(Object key, int hash, long value, LongMapNode next) {
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }
}
