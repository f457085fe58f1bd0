/*
 * Orders objects by their String.valueOf text, with null before any non-null value and identical
 * references equal.
 */
package app.util.collect;

public final class ToStringComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        if(first == second) {
            return 0;
        } else if(first == null) {
            return -1;
        } else if(second == null) {
            return 1;
        } else {
            return String.valueOf(first).compareTo(String.valueOf(second));
        }
    }
    
    
    
    
    /**
     * Package-private, so only this package can create instances.
     */
    ToStringComparator() {
    }
}
