package app.pow;

public class ConstantLabels {
    public static String firstLabel;
    public static String secondLabel;

    static {
        BlockCipher.primaryState = 3244;
        BlockCipher.secondaryState = 6817;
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
