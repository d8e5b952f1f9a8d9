package app.anim;

import android.annotation.TargetApi;
import android.util.Property;

/**
 * Lets subclasses take a primitive int and avoid boxing in setValue.
 */
@TargetApi(14)

/**
 * A Property of type Integer whose value is set through an abstract method
 * taking a primitive int parameter.
 */
public abstract class IntProperty<T> extends Property<T, Integer> {

    /**
     * A constructor that takes a name for the property.
     */
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public void set(T object, Integer value) {
        // Unboxes the value; a null value throws NullPointerException.
        setValue(object, value.intValue());
    }

    /**
     * Sets the current value for the property.
     *
     * @param object The object on which the property is set.
     * @param value  The value to which the property is set.
     */
    public abstract void setValue(T object, int value);
}
