package app.buffer;

/**
 * Text codecs for byte arrays.
 */
public final class BaseCodec {
    /** The bytes written as hex digits, two a byte, or null if the text is not such hex */
    public static byte[] decodeHex(String text) {
        if (text.length() % 2 != 0)
            return null;
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                return null;
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
