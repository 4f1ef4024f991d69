package text;

/**
 * Concatenation of a message prefix with int values.
 */
public final class Concat {
    /**
     * The prefix followed by the value, e.g. (-1, "Index < 0: ") gives "Index < 0: -1".
     */
    public static String ofInt(int value, String prefix) {
        return prefix + value;
    }

    /**
     * The prefix, the first value, the separator and the second value, e.g.
     * (4, 4, "Index > length: ", ", ") gives "Index > length: 4, 4".
     */
    public static String ofTwoInts(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }
}
