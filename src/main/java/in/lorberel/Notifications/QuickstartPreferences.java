/*
 * Declares a public class with no fields, methods or constructors.
 */
package in.lorberel.Notifications;

public class QuickstartPreferences {
}
