package tds.androidx.annotation;

/**
 * Marks a constant that is one of a set of allowed values.
 */
public @interface l_2 {
}
