/*
 * Checks that each Analytics event helper logs exactly once to both the CleverTap and Crashlytics
 * tags, in call order. Each CleverTap line must carry the event name and the shared App Name and
 * Date properties. A second test checks how mapToBundle turns a property map into a Bundle.
 */
package in.lorberel.util;

import static org.junit.Assert.*;

import android.os.Bundle;
import in.lorberel.AppTest;
import in.lorberel.model.NewsDetails;
import java.util.*;
import java.util.stream.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppTest {

    @Test
    public void everyEventReachesEachSink() {
        NewsDetails news = new NewsDetails(1, "C", "", "", "P", "L", "", "", 5, "", "1", false);
        Analytics.itemClickedEvent(news, "B");
        Analytics.addFavouriteEvent(news, "Fav");
        Analytics.removeFavouriteEvent(news, "Rem");
        Analytics.createShortcutEvent(news);
        Analytics.navigationEvent("Nav", "U1");
        Analytics.devPromoEvent("Dev", "U2");
        Analytics.searchEvent("Q");
        Analytics.rateEvent(true);
        Analytics.shareEvent(true);
        Analytics.supportEvent(true);
        Analytics.viewFavouritesEvent(false);
        Analytics.viewNotificationsEvent(false);
        Analytics.viewMoreEvent("More");
        Analytics.deeplinkEvent("D", "X");

        // Each row holds the CleverTap event name, one property expected in that event, and
        // optionally the Crashlytics line when it differs from the event name. For example, 'Item
        // Clicked' logs 'P Item Clicked ' to Crashlytics, built from the paper name.
        String[][] events = {{"Item Clicked", "Browser=B", "P Item Clicked "}, {"Added To Favourites", "Categeory=Fav"},
                {"Removed From Favourites", "Removed From Favourites=Rem"}, {"Shortcut Created", "Site URL=L"},
                {"Navigation Menu Clicked", "URL=U1"}, {"DEV_PROMO_CLICKED", "Title=Dev"}, {"Search Clicked", "Searched For=Q"},
                {"Rated App", "Rated=true"}, {"App Shared", "Shared=true"}, {"Support Clicked", "Need Support=true"},
                {"Favourites Opened", "Favourites Accessed=true"}, {"Notifications Screen Opened", "NotificationsScreen Accessed=true", "NotificationsScreen Opened"},
                {"More Screen Opened", "Categeory=More"}, {"Deeplink_Opened", "Extracted_URL=X"}};
        List<String> cleverTap = logs("CleverTap"), crashlytics = logs("Crashlytics");
        // Fourteen calls were made above, so each sink must hold fourteen lines and index i pairs
        // each call with its log line.
        assertEquals(List.of(14, 14), List.of(cleverTap.size(), crashlytics.size()));
        for (int i = 0; i < events.length; i++) {
            String m = cleverTap.get(i);
            assertTrue(m, m.startsWith("event: " + events[i][0] + " {") && m.contains(events[i][1])
                    && m.contains("App Name=Lorberel News") && m.contains("Date="));
            // Mostly logged after Firebase: it did not throw
            assertEquals(events[i][events[i].length > 2 ? 2 : 0], crashlytics.get(i));
        }
    }

    @Test
    public void mapToBundleAddsTextAndTypedCopies() {
        Map<String, Object> map = new HashMap<>();
        map.put("Site Name", "X");
        map.put("Avg Score", 2.5);
        map.put("Page Count", 3);
        map.put("F", 1.5f);
        map.put("Rated", true);
        map.put("None", null);
        // A key with spaces yields a text copy under the underscored name plus the typed value
        // under the original key. For example, 'Avg Score'=2.5 gives Avg_Score='2.5' and Avg
        // Score=2.5.
        Bundle b = Analytics.mapToBundle(map);
        // A key without spaces ends up typed; a Boolean only as text
        assertEquals(List.of("X", "X", "2.5", 2.5, "3", 3, 1.5f, "true"), Stream.of("Site_Name", "Site Name", "Avg_Score",
                "Avg Score", "Page_Count", "Page Count", "F", "Rated").map(b::get).collect(Collectors.toList()));
        // A null value still gets its own key.
        assertTrue(b.containsKey("None") && b.get("None") == null);
        // Nine entries: two each for the three spaced keys, and one each for F, Rated and None.
        assertEquals(9, b.size());
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
