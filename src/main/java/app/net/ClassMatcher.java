/*
 * A string-keyed property, built with the fixed code 71, that accepts exactly those objects that
 * are Labeled instances.
 */
package app.net;

import app.buffer.Labeled;

public final class ClassMatcher extends AddressProperty {


    ClassMatcher(String key) {
        super(key, 71);
    }

    @Override
    final public boolean isValid(Object object) {
        return object instanceof Labeled;
    }
}
