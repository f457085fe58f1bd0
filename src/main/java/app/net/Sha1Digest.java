/*
 * SHA-1 block compression. processBlock expands the 16 message words already in words to 80, runs
 * 80 rounds over copies of the five state words, then adds the results back into the state. reset
 * loads the standard starting state and clears the byte counters.
 */
package app.net;

public final class Sha1Digest extends ShaDigest
{
	@Override
	final void processBlock()
	{
		int s0 = this.stateWord0;
		int s1 = this.stateWord1;
		int s2 = this.stateWord2;
		int s3 = this.stateWord3;
		int s4 = this.stateWord4;
		
		// Each extra word is the XOR of four earlier words, rotated left by one.
		for (int idx = 16; idx < 80; ++idx) {
            words[idx] = rotateLeft(words[idx - 3] ^ words[idx - 8] ^ words[idx - 14] ^ words[idx - 16], 1);
        }
		
		int t = 0;
		while (t < 80)
		{
			// Rounds 0-19 use choose, 20-39 and 60-79 use XOR, and 40-59 use majority; subtracting
			// 0x359D3E2A wraps to the same 32-bit result as adding 0xCA62C1D6.
			int tmp = (t < 20 ? (s1 & s2 | ~s1 & s3) + 0x5A827999
					: t < 40 ? (s1 ^ s2 ^ s3) + 0x6ED9EBA1
							: t < 60 ? (s1 & s2 | s1 & s3 | s2 & s3) + 0x8F1BBCDC : (s1 ^ s2 ^ s3)
									- 0x359D3E2A) + rotateLeft(s0, 5) + s4 + words[t];

            int rotated = rotateLeft(s1, 30);
			
            // Shifts the five words along: the old s1, rotated left by 30, becomes s2, and the new
            // value becomes s0.
            t++;
            s4 = s3;
            s3 = s2;
            s2 = rotated;
            s1 = s0;
            s0 = tmp;
		}
		this.stateWord0 += s0;
		this.stateWord1 += s1;
		this.stateWord2 += s2;
		this.stateWord3 += s3;
		this.stateWord4 += s4;
	}

	@Override
	public final void reset()
	{
		this.buffer = 0;
		this.bufferedBytes = 0;
		this.bufferIndex = 0;
		this.totalBytes = 0;
		this.stateWord0 = 0x67452301;
		this.stateWord1 = 0xEFCDAB89;
		this.stateWord2 = 0x98BADCFE;
		this.stateWord3 = 0x10325476;
		this.stateWord4 = 0xC3D2E1F0;
	}
}
