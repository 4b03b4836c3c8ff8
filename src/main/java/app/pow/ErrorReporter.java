package app.pow;

/** The same reporter as {@link CrashReporter}, under the name the orientation sensor uses. */
public class ErrorReporter extends CrashReporter {
}
