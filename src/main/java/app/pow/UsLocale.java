package app.pow;

import java.util.Locale;

class UsLocale {

    public static final Locale usLocale = Locale.US;
}
