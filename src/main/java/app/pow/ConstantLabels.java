/*
 * Holds two labels that BlockCipher.decodeString produces when the class loads. The static block
 * assigns BlockCipher.MAGIC_THREE and MAGIC_FOUR before it calls initLabels, so those values are
 * in place before the decoding calls run.
 */
package app.pow;

public class ConstantLabels {
    public static String firstLabel;
    public static String secondLabel;

    static {
        BlockCipher.MAGIC_THREE = 3244;
        BlockCipher.MAGIC_FOUR = 6817;
        ConstantLabels.initLabels(false);
    }

    public static void initLabels(boolean val) {
        if(val) {
            ConstantLabels.initLabels(false);
        }

        ConstantLabels.firstLabel = BlockCipher.decodeString("");
        ConstantLabels.secondLabel = BlockCipher.decodeString("");
    }

    public static class Exception extends java.lang.Exception {
        public Exception() {
            super();
        }
    }
}
