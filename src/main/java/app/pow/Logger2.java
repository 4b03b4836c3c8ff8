package app.pow;

/** The same log as {@link Log2}, under the name the sensor and token classes use. */
public class Logger2 extends Log2 {
}
