/*
 * Builds two fixed DsaParams sets once, at class initialisation, from constants written into a
 * single OctoBuffer. Each BigInteger is made from buffer.toByteArray() right after its group of
 * writes. Signum 1 makes the bytes read as a non-negative big-endian magnitude. The p, q and g of
 * each set are then bundled into a DsaParams exposed as a public constant.
 */
package app.net;

import app.buffer.OctoBuffer;
import java.math.BigInteger;

public final class DsaParamTable {
    public static final DsaParams primaryParams;
    public static final DsaParams secondaryParams;

    static {
        // One OctoBuffer instance serves all six values, so the write order below must stay as it
        // is.
        OctoBuffer buffer = new OctoBuffer(128, (byte)0);
        buffer.writeLong(-180333646061432279L);
        buffer.writeLong(5971573665579197671L);
        buffer.writeLong(-715589301937683456L);
        buffer.writeLong(-4386999164965149079L);
        buffer.writeLong(4998221677599611197L);
        buffer.writeLong(-8261577814844261840L);
        buffer.writeLong(-663265728906428101L);
        buffer.writeLong(-9215151607117356873L);
        buffer.writeLong(7753316905856770024L);
        buffer.writeLong(322869539762060201L);
        buffer.writeLong(-2882664649969878185L);
        buffer.writeLong(-1745522374288145157L);
        buffer.writeLong(-8937723566892056011L);
        buffer.writeLong(6058284976715265653L);
        buffer.writeLong(-887724377323671566L);
        buffer.writeLong(2450830787831398855L);
        // Sixteen 64-bit writes precede this conversion for the primary p.
        BigInteger primaryP = new BigInteger(1, buffer.toByteArray());
        buffer.writeInt(-1755295601);
        buffer.writeLong(1523074072778553730L);
        buffer.writeLong(-6707122033226408715L);
        // The primary q follows one 32-bit write and two 64-bit writes.
        BigInteger primaryQ = new BigInteger(1, buffer.toByteArray());
        buffer.writeLong(-585009979889861154L);
        buffer.writeLong(-3765946775845185607L);
        buffer.writeLong(8760820397034367618L);
        buffer.writeLong(-479831224139414937L);
        buffer.writeLong(5861812660530862415L);
        buffer.writeLong(-1841683005144255415L);
        buffer.writeLong(1617113221819799059L);
        buffer.writeLong(-5201928931874658591L);
        buffer.writeLong(4329782830599802152L);
        buffer.writeLong(-2259771143404411275L);
        buffer.writeLong(-7967250924714712779L);
        buffer.writeLong(7129756085476467771L);
        buffer.writeLong(-3700567192621707127L);
        buffer.writeLong(-6303948894402928890L);
        buffer.writeLong(-7887097766340766427L);
        buffer.writeLong(7206124699331283242L);
        // Another sixteen 64-bit writes give the primary g.
        BigInteger primaryG = new BigInteger(1, buffer.toByteArray());
        // The primary set is complete here; the secondary set below repeats the same p, q, g
        // pattern.
        primaryParams = new DsaParams(primaryP, primaryQ, primaryG);
        buffer.writeLong(-241361706359272774L);
        buffer.writeLong(2805686454390248045L);
        buffer.writeLong(-5730636604317643490L);
        buffer.writeLong(-5430768357964638290L);
        buffer.writeLong(140556694466751990L);
        buffer.writeLong(3752560485473487259L);
        buffer.writeLong(-3669542210063724207L);
        buffer.writeLong(-4772620542318924265L);
        // Eight 64-bit writes precede the secondary p, half as many as for the primary one.
        BigInteger secondaryP = new BigInteger(1, buffer.toByteArray());
        buffer.writeInt(-1775313460);
        buffer.writeLong(3935225296602926822L);
        buffer.writeLong(-5286901773226854203L);
        // As for the primary q, this takes one int write and then two long writes.
        BigInteger secondaryQ = new BigInteger(1, buffer.toByteArray());
        buffer.writeLong(7459211894207607886L);
        buffer.writeLong(-1649925202676698711L);
        buffer.writeLong(-6128760343800623772L);
        buffer.writeLong(-8749617571601900642L);
        buffer.writeLong(3819909493151750679L);
        buffer.writeLong(-8040698648852077810L);
        buffer.writeLong(2026727813382251018L);
        buffer.writeLong(7800637322654469284L);
        // Eight long writes again give the secondary g before the set is stored.
        BigInteger secondaryG = new BigInteger(1, buffer.toByteArray());
        secondaryParams = new DsaParams(secondaryP, secondaryQ, secondaryG);
    }
}
