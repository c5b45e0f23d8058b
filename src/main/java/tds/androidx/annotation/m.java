package tds.androidx.annotation;

/**
 * Marks a method result or a parameter that may be null.
 */
public @interface m {
}
