/*
 * Checks persistence: both configuration objects round-trip through shared preferences and fall
 * back to defaults when absent or unparseable, and the database provider registers its model
 * classes and lets the database be deleted and reused. The preference keys are the classes'
 * toString values, which lets the test plant corrupt data directly.
 */
package in.lorberel.util;

import static org.junit.Assert.*;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import in.lorberel.AppTest;
import in.lorberel.model.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest extends AppTest {

    @Test
    public void configsRoundTripAndFallBackToDefaults() {
        assertDefaults(MyApplication.retriveConfig());
        assertNull(MyApplication.retriveLocationConfig().getCity());

        AppConfiguration config = new AppConfiguration();
        config.setAddType("f");
        config.setNotifications_enabled(false);
        config.setAssetsLoaded(true);
        MyApplication.saveConfig(config);
        // Comparing toString output compares every field at once.
        assertEquals(config.toString(), MyApplication.retriveConfig().toString());
        // Gson sets city and lat directly, without going through setters.
        LocationConfigFree location = new Gson().fromJson("{\"city\":\"Pune\",\"lat\":1.5}", LocationConfigFree.class);
        MyApplication.saveLocationConfig(location);
        assertEquals(location.toString(), MyApplication.retriveLocationConfig().toString());

        // Broken text under each key must lead to defaults rather than an exception.
        MyApplication.sConfigPrefsEditor.putString(AppConfiguration.class.toString(), "not json")
                .putString(LocationConfigFree.class.toString(), "{\"city\":").commit();
        assertDefaults(MyApplication.retriveConfig());
        assertNull(MyApplication.retriveLocationConfig().getCity());
    }

    @Test
    public void databaseIsConfiguredAndCanBeDeleted() {
        DatabaseContentProvider provider = Robolectric.setupContentProvider(DatabaseContentProvider.class);
        // List equality also fixes the order of the three model classes.
        assertEquals(List.of(NewsDetails.class, NotificationDetails.class, BookmarkDetails.class),
                provider.getConfiguration().getModelClasses());

        // A non-null id means a row was really inserted, not dropped by a unique-conflict rule.
        assertNotNull(paper().save());
        ((MyApplication) RuntimeEnvironment.getApplication()).deleteDb("x");
        assertTrue(new Select().from(NewsDetails.class).execute().isEmpty());
        // The same unique paper saves again: the old row is really gone
        assertNotNull(paper().save());
        assertEquals(1, new Select().from(NewsDetails.class).execute().size());
    }

    private static NewsDetails paper() {
        // Fixed values make every call produce the same unique paper.
        return new NewsDetails(1, "C", "All", "English", "P", "L", "", "", 5, "", "1", false);
    }

    private static void assertDefaults(AppConfiguration config) {
        String text = config.toString();
        // Defaults: empty addType, no field printed as null, and notifications enabled.
        assertTrue(text, text.contains("addType=''") && !text.contains("null") && config.isNotifications_enabled());
    }
}
