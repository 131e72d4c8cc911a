package ru.selletor.developers_life;

/**
 * Attribute sets read with obtainStyledAttributes, in ascending id order as that call needs.
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    // Indexes: 0 maxWidth, 1 maxHeight, 2 minWidth, 3 minHeight.
    public static final int[] BoundedLinearLayout = {
            android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.minWidth, android.R.attr.minHeight
    };
}
