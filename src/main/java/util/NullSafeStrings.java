package util;

/**
 * String helpers that treat a null string as empty.
 */
public final class NullSafeStrings {
    private NullSafeStrings() {
    }

    public static StringBuilder startBuilder(String text) {
        // A null text starts an empty builder; new StringBuilder(null) would throw.
        return new StringBuilder(text == null ? "" : text);
    }

    public static StringBuilder appendTo(String text, String more) {
        // append(null) would add the text "null"; here concat(null, null) gives "" and concat("a",
        // null) gives "a".
        return startBuilder(text).append(more == null ? "" : more);
    }

    /**
     * Throws a NullPointerException when value is null.
     */
    public static void check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static String concat(String text, String more) {
        return appendTo(text, more).toString();
    }
}
