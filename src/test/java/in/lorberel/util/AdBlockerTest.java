/*
 * Checks AdBlocker's ad-host list, which fills in the background at start, and its lookup of MIME
 * types by file extension for blocked resources.
 */
package in.lorberel.util;

import static org.junit.Assert.*;

import in.lorberel.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad-host list the app loads at start and the MIME types of the empty answers. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest extends AppTest {

    @Test
    public void hostsAndTheirParentDomainsAreAds() {
        // AD_HOSTS loads asynchronously, so isAd would answer false for every URL until loading
        // ends.
        waitUntil(() -> !AdBlocker.AD_HOSTS.isEmpty());
        assertTrue(AdBlocker.isAd("https://doubleclick.net/"));
        assertTrue(AdBlocker.isAd("https://ads.doubleclick.net/x.js"));
        assertTrue(AdBlocker.isAd("http://www.taboola.com/feed?a=1"));
        // A host counts as an ad when it or one of its parent domains is on the list, while
        // google.com itself is not.
        assertTrue(AdBlocker.isAd("https://a.b.adservice.google.com"));
        assertFalse(AdBlocker.isAd("https://example.com"));
        assertFalse(AdBlocker.isAd("https://google.com/"));
        // Parent domains are compared by whole labels, so notdoubleclick.net does not match
        // doubleclick.net.
        assertFalse(AdBlocker.isAd("https://notdoubleclick.net/"));
        // Without a scheme no host is parsed, so the string is not treated as an ad.
        assertFalse(AdBlocker.isAd("doubleclick.net"));
    }

    @Test
    public void mimeTypesOfBlockedResources() {
        assertEquals("text/javascript", AdBlocker.getMimeType("https://ads.example/a.js"));
        assertEquals("application/font-woff", AdBlocker.getMimeType("https://ads.example/f.woff"));
        // The query string is ignored when the extension is read.
        assertEquals("application/font-woff2", AdBlocker.getMimeType("https://ads.example/f.woff2?v=2"));
        assertEquals("application/x-font-ttf", AdBlocker.getMimeType("https://ads.example/f.ttf"));
        assertEquals("application/vnd.ms-fontobject", AdBlocker.getMimeType("https://ads.example/f.eot"));
        assertEquals("image/svg+xml", AdBlocker.getMimeType("https://ads.example/i.svg"));
        assertNull(AdBlocker.getMimeType("https://ads.example/x.unknownext"));
        // Unknown extensions and a null URL both give null rather than a default type.
        assertNull(AdBlocker.getMimeType(null));
    }
}
