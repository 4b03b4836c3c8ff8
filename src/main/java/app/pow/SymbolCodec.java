/*
 * encode and decode use the same format; decode only reverses encode when no symbol is a digit
 * character.
 */
package app.pow;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-length code of quantized symbols (a run of more than one symbol is written as its length
 * followed by the symbol; symbols are never digits). {@link #decodeString} is one of the SDK's
 * hidden-string tables: kept hidden, it hands back what it is given.
 */
public class SymbolCodec {
    public static String decodeString(String hidden) {
        return hidden;
    }

    /**
     * Symbols A,A,A,B encode as "3AB", and a single symbol carries no count.
     */
    public static String encode(int[] symbols) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < symbols.length) {
            int run = 1;
            while (i + run < symbols.length && symbols[i + run] == symbols[i]) run++;
            if (run > 1) sb.append(run);
            sb.append((char) symbols[i]);
            i += run;
        }
        return sb.toString();
    }

    /**
     * Digits build up a count for the next non-digit, which is written that many times and at
     * least once. A count of 0 still writes one symbol, and trailing digits with no symbol after
     * them are dropped.
     */
    public static int[] decode(String text) {
        List<Integer> out = new ArrayList<>();
        int run = 0;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                run = run * 10 + (c - '0');
            } else {
                for (int k = 0; k < Math.max(run, 1); k++) out.add((int) c);
                run = 0;
            }
        }
        int[] symbols = new int[out.size()];
        for (int i = 0; i < symbols.length; i++) symbols[i] = out.get(i);
        return symbols;
    }
}
