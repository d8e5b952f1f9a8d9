/*
 * Unary operator that adds a fixed offset to Float values; List.replaceAll uses it to shift
 * buffered samples in place.
 */
package app.altitude;

import java.util.function.UnaryOperator;

public final class OffsetOperator<T> implements UnaryOperator {
    public final float offset;

    /**
     * Adds the offset to a Float value.
     */
    @Override
    public Object apply(Object it) {
        // An argument that is not a Float fails with ClassCastException.
        return (Float)it + this.offset;
    }

    public OffsetOperator(float offset) {
        this.offset = offset;
    }
}
