package in.lorberel.model;

/**
 * The keyed /json endpoint answers with the same fields as the free one; Gson fills inherited fields too.
 */
public class LocationConfig extends LocationConfigFree {
}
