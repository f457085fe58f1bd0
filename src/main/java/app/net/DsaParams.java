/*
 * Immutable holder for the three DSA domain values that implements the JDK DSAParams interface.
 * One object can therefore serve both direct field access and code that expects DSAParams. Each
 * getter returns its field unchanged.
 */
package app.net;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

public final class DsaParams implements DSAParams {
    public final BigInteger prime;
    public final BigInteger subprime;
    public final BigInteger generator;

    public DsaParams(BigInteger prime, BigInteger subprime, BigInteger generator) {
        this.prime = prime;
        this.subprime = subprime;
        this.generator = generator;
    }

    @Override
    public final BigInteger getP() {
        return this.prime;
    }

    @Override
    public final BigInteger getG() {
        return this.generator;
    }

    @Override
    public final BigInteger getQ() {
        return this.subprime;
    }
}
