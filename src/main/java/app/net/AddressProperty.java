/*
 * Defines named address properties, each with a flag word whose bits classify it. Every instance
 * is added to a static registry as it is constructed. The base class accepts any String value and
 * any connection.
 */
package app.net;

import app.util.collect.RingList;

public class AddressProperty {

    private static AddressProperty[] allProperties;
    /**
     * Static fields initialise in textual order, so registry must stay above every constant. A
     * constant placed above it would have the constructor add to a null registry.
     */
    private static final RingList registry = new RingList();
    public static final AddressProperty SERVER_ID = new AddressProperty("*SERVERID*", 67);
    public final String name;
    public final int flags;

    public static String stringOf(Object object) {
        return object.toString();
    }

    public boolean isValid(Object object) {
        return object instanceof String;
    }

    public boolean accepts(AbstractConnection channel) {
        return true;
    }

    AddressProperty(String name, int flags) {
        this.name = name;
        this.flags = flags;
        // Exactly one of bits 8, 16, 32 and 64 must be set, and at least one of bits 2 and 4. For
        // example, 67 gives 64 and 2, and 20 gives 16 and 4, so both pass. 24 sets two ability
        // bits and fails.
        int ability = flags & 120;
        if (ability != 64 && ability != 8 && ability != 16 && ability != 32) {
            Assert.assertTrue(false, "octoshape.socket3.properties.AddressProperty.java(AddressProperty.java:299)");
        }

        if ((flags & 6) == 0) {
            Assert.assertTrue(false, "octoshape.socket3.properties.AddressProperty.java(AddressProperty.java:303)");
        }

        if (allProperties != null) {
            Assert.assertTrue(false, "octoshape.socket3.properties.AddressProperty.java(AddressProperty.java:305)");
        }

        registry.add(this);
        allProperties = null;
    }

    @Override
    public final String toString() {
        return "address property '" + this.name + "'";
    }

    public static final AddressProperty LOCATION = new ClassMatcher("*LOCATION*");
    public static final AddressProperty PRIORITY = new IntegerType("priority");
    public static final AddressProperty PNET = new Address2Filter("pnet");
    public static final AddressProperty FILTER = new Address2OrPrefixFilter("filter");
    public static final AddressProperty AUTHORIZATION = new NullFilter("authorization");
    public static final AddressProperty PARAMS_SERVER = new NeverMatcher("paramsServer", 20);
    public static final AddressProperty PARAMS_CLIENT = new NeverMatcher("paramsClient", 18);
    public static final AddressProperty SYMMETRIC = new PrefixProtocolKind("symmetric");
    public static final AddressProperty ALLOW_EMPTY_POST = new NeverMatchKind("allowEmptyPost");
    public static final AddressProperty DEBUG = new BooleanType("DEBUG");
    public static final AddressProperty IN_SOCKET_CORE = new DenyAllKind("inSocketCore");
}
