package app.net;

import app.buffer.Bytes;
import app.buffer.EndOfBufferException;
import app.buffer.HashAccumulator;
import app.buffer.ParseException2;
import app.platform.PlatformFactory;

import java.util.Random;

/**
 * Source of random number generators and of the algorithms with ids 276 and 12294.
 */
public abstract class RandomSource {
    private static final RandomSource instance = new AlgorithmFactory();
    private static final WaitableMonitor seedLock = WaitableMonitor.create("OctokeyRandom");
    private static Random sharedRandom;

    /**
     * Returns a new generator seeded from a shared generator. The shared generator
     * is seeded once from a random value, the current time and a platform value.
     */
    public static Random newRandom() {
        Random smallRandom;
        // The shared generator is built once under seedLock. Each call draws one long from it to
        // seed a new, separate generator.
        synchronized (seedLock) {
            if (sharedRandom == null) {
                HashAccumulator computer = new HashAccumulator();
                computer.add(Bytes.RANDOM.nextLong());
                computer.add(System.currentTimeMillis());
                computer.add(PlatformFactory.getInstance().seed());
                PlatformFactory.getInstance();
                computer.add(-1L);
                PlatformFactory.getInstance();
                computer.add(-1L);
                // Any partly filled block is mixed in before b and c are read.
                if (computer.pending != 0) {
                    computer.finishBlock();
                }
                // b fills the upper 32 bits and c is XORed into the result.
                long seed = (((long) computer.b) << 32) ^ computer.c;
                sharedRandom = new Random(seed);
            }
            smallRandom = new Random(sharedRandom.nextLong());
        }
        return smallRandom;
    }

    /**
     * Returns the globally shared instance.
     */
    public static RandomSource getInstance() {
        return instance;
    }

    /**
     * Returns the algorithm with id 276.
     */
    public static ReusableHasher getDefaultCodec() {
        try {
            // A failed lookup is rethrown unchecked.
            return (ReusableHasher) instance.lookup((short) 276);
        } catch (ParseException2 e2) {
            throw new RuntimeException(e2);
        }
    }

    /**
     * Returns the algorithm with id 12294.
     */
    public static ReusableHasher getAltCodec() {
        try {
            return (ReusableHasher) instance.lookup((short) 12294);
        } catch (ParseException2 e2) {
            throw new RuntimeException(e2);
        }
    }

    /**
     * Returns the algorithm with the given id.
     */
    protected abstract ReusableHasher2 lookup(short id) throws EndOfBufferException;
}
