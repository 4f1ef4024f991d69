package util;

/**
 * String helpers for log lines and toString texts.
 */
public final class DebugLog {
    /**
     * A builder that already holds the three parts in order, for the caller to append the rest.
     */
    public static StringBuilder startBuilder(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /**
     * The three parts joined in order, e.g. ("Optional.of(", "x", ")") gives "Optional.of(x)".
     */
    public static String join(String first, String second, String third) {
        return startBuilder(first, second, third).toString();
    }
}
