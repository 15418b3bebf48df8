package com.zennoza;

/**
 * Static shortcuts that fill in defaults and pass everything on to
 * AbsFocusBorder.SpecFactory.create. The default uses an offset and stroke width of 1 and no
 * factory name.
 */
public class FocusBorders {
    public static FocusBorderSpec createDefault() {
        return createSized(1.0F, 1.0F);
    }

    public static FocusBorderSpec createSized(float offset, float strokeWidth) {
        // A null factory name is passed on to SpecFactory as it is.
        return createNamed(offset, strokeWidth, null);
    }

    public static FocusBorderSpec createNamed(float offset, float strokeWidth, String borderFactoryName) {
        return AbsFocusBorder.SpecFactory.create(offset, strokeWidth, borderFactoryName);
    }
}
