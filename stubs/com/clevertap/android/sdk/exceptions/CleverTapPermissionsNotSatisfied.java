// Stand-in for the CleverTap SDK (an analytics and push service that can't be had here): a checked exception that is never thrown.
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
}
