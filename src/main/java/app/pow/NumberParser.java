package app.pow;

/** Whole part of a formatted number (0 when the text holds none). */
public class NumberParser {
    /**
     * Strips thousands commas and then truncates toward zero: "1,234.9" gives 1234 and "-2.7"
     * gives -2. Null or non-numeric text gives 0.
     */
    public static long toNumber(String text) {
        try {
            return (long) Double.parseDouble(text.replace(",", ""));
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
