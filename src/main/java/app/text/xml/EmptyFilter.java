/*
 * Compares XML nodes by name, then text, then attributes, then children. Each step runs only when
 * all earlier steps tie.
 */
package app.text.xml;

import app.util.collect.Comparator;
import app.util.collect.IteratorComparator;
import app.util.collect.Orderings;
import app.util.collect.SetComparator;

/**
 * Orders XML nodes by structure: name, then text, then attributes, then children.
 */
final class EmptyFilter implements Comparator {
    private final Comparator attributeOrder = new SetComparator(Orderings.STRING, Orderings.STRING);
    /**
     * childOrder wraps this comparator, so children are compared recursively by the same rules.
     */
    private final Comparator childOrder = new IteratorComparator(this);

    @Override
    public final int compare(Object first, Object second) {
        XmlNode a = (XmlNode) first;
        XmlNode b = (XmlNode) second;
        int cmp = a.name().compareTo(b.name());
        // For example, nodes named "a" and "b" differ by name, so their text, attributes and
        // children are never compared.
        if (cmp == 0)
            cmp = Orderings.STRING.compare(a.text(), b.text());
        if (cmp == 0)
            cmp = attributeOrder.compare(a.attributes(), b.attributes());
        if (cmp == 0)
            cmp = childOrder.compare(a.children(), b.children());
        return cmp;
    }
}
