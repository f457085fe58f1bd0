package app.buffer;

import app.util.collect.Comparator;

/**
 * Orders String[] rows element by element; a shorter row that matches the start of a longer one
 * comes first.
 */
public final class StringArrayComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        String[] a = (String[]) first;
        String[] b = (String[]) second;
        for (int i = 0; i < a.length && i < b.length; i++) {
            int order = a[i].compareTo(b[i]);
            if (order != 0)
                return order;
        }
        return a.length - b.length;
    }
}
