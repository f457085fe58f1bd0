package app.util.collect;

/**
 * Shared comparators.
 */
public final class Orderings {
    /** By String.valueOf text, null first */
    public static final Comparator STRING = new ToStringComparator();

    /** Attribute names in text order */
    public static final Comparator ATTRIBUTE_ORDER = STRING;

    /** Natural order of Comparable values */
    public static final Comparator DEFAULT = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return ((Comparable) first).compareTo(second);
        }
    };
}
