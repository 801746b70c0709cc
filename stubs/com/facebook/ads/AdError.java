// Stand-in for the Facebook Audience Network SDK (an ad service that can't be had here): an error type that is never produced.
package com.facebook.ads;

public class AdError {
}
