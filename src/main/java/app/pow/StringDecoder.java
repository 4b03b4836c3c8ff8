/*
 * Returns its argument unchanged, so callers get back exactly the string they pass.
 */
package app.pow;

/** The SDK's second table of hidden strings: kept hidden, it hands back what it is given. */
public class StringDecoder {
    public static String decode(String hidden) {
        return hidden;
    }
}
