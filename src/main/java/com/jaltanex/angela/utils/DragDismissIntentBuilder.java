/*
 * Holds two nested enums, drag elasticity levels and theme choices, and has no other members.
 */
package com.jaltanex.angela.utils;

public class DragDismissIntentBuilder {
    public enum DragElasticity {
        NORMAL,

        LARGE,

        XLARGE,

        XXLARGE
    }

    public enum Theme {
        LIGHT,

        DARK,

        BLACK,

        DAY_NIGHT
    }

}
