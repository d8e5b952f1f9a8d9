/*
 * Holds one shared zero-length String array for reuse.
 */
package app.util;

public final class EmptyArrays {

    public static final String[] EMPTY_STRINGS = new String[0];
}
