package app.net;

import java.util.Random;

public final class PrefixGenerator {

    short prefix;

    private final Random random;

    final boolean enabled;


    final public short nextPrefix() {
        short val;

        // draw again while the value matches one of the excluded bit patterns
        do {
            // nextInt(32752) yields 0..32751, so results lie in -32768..-17 and are always
            // negative.
            val = (short) (this.random.nextInt(32752) - 32768);
        } while ((val & 57568) == 16448 || (val & 65472) == 15424 || (val & 65535) == 34463);

        // The last value drawn stays readable in prefix.
        this.prefix = val;

        return val;
    }

    PrefixGenerator(Random random) {
        this.random = random;
        this.enabled = false;
    }
}
