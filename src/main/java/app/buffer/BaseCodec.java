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

    /** The text's UTF-8 bytes */
    public static byte[] toBytes(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The text of UTF-8 bytes */
    public static String fromBytes(byte[] bytes) {
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The bytes as hex digits, two a byte */
    public static String encodeHex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            text.append(Character.forDigit(b >> 4 & 15, 16)).append(Character.forDigit(b & 15, 16));
        return text.toString();
    }

    /** The bytes in Base64 */
    public static String encodeBase64(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
