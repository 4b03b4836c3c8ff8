package app.pow;

/** The same log as {@link Log2}, under the name the verifier uses. */
public class Logger extends Log2 {
}
