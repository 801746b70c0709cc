/*
 * Checks the static Helper utilities under Robolectric: date conversion and parsing, URL and image
 * extraction from HTML, in-place de-duplication, uid format, clearing form fields, local IP
 * lookup, density buckets and connectivity. Each assertion pairs a literal input with its expected
 * output, so the tests also serve as worked examples of each rule.
 */
package in.lorberel.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.*;
import android.widget.*;
import in.lorberel.AppTest;
import java.net.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest extends AppTest {

    @Test
    public void textAndDateRules() {
        assertEquals("05/01/2020", Helper.convertDateFormat("2020-01-05", "yyyy-MM-dd", "dd/MM/yyyy"));
        // Text that does not match the source pattern comes back unchanged.
        assertEquals("soon", Helper.convertDateFormat("soon", "yyyy-MM-dd", "dd/MM/yyyy"));
        // An unparseable time yields the epoch (time 0), not an exception.
        assertEquals(0, Helper.parseDate("7.30").getTime());
        Calendar time = Calendar.getInstance();
        time.setTime(Helper.parseDate("07:30"));
        // The year 1970 shows that only hour and minute are set from "07:30".
        assertEquals(List.of(1970, 7, 30), List.of(time.get(Calendar.YEAR), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)));

        // Matches keep their order of appearance, and repeats are not dropped.
        assertEquals(List.of("http://b.io/1", "https://a.io", "http://b.io/1"),
                Helper.extractUrls("a http://b.io/1 b https://a.io http://b.io/1"));
        assertEquals("", Helper.extractImage("<p>no image</p>"));
        // Only the first img is used, and a protocol-relative src ("//...") gets an https: prefix.
        assertEquals("https://cdn.example/a.png", Helper.extractImage("<img src=\"//cdn.example/a.png\"><img src=\"//x/b\">"));
        assertEquals("https://cdn.example/b.png", Helper.extractImage("<img src=\"https://cdn.example/b.png\">"));
        String google = "https://t0.gstatic.com/images?q=tbn:1";
        // Only the gstatic image is returned; a page without one gives "".
        assertEquals(google, Helper.extractGoogleImageUrls("<img src=\"https://a.example/x.png\"><img src=\"" + google + "\">"));
        assertEquals("", Helper.extractGoogleImageUrls("<img src=\"https://a.example/x.png\">"));

        List<String> list = new ArrayList<>(List.of("b", "a", "b", "c", "a"));
        // The same list instance is returned, changed in place, with each first occurrence kept in
        // order.
        assertSame(list, Helper.removeDuplicates(list));
        assertEquals(List.of("b", "a", "c"), list);
        // Ten digits with a non-zero first digit.
        assertTrue(Helper.generateUid().matches("[1-9]\\d{9}"));
    }

    @Test
    public void formFieldsAndLocalAddress() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LinearLayout form = new LinearLayout(app);
        EditText field = new EditText(app);
        field.setText("typed");
        form.addView(field);
        // The ListView checks that a child which is not a text field does not stop the clearing.
        form.addView(new ListView(app));
        Helper.makeFieldsEmpty(app, form);
        assertEquals("", field.getText().toString());

        // Without Wi-Fi the address comes from this machine's own interfaces
        String ip = Helper.getLocalIpAddress(app);
        // Null is allowed; otherwise the address must belong to one of this machine's network
        // interfaces.
        assertTrue(ip, ip == null || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);
    }

    @Test
    public void densityBucketsAndConnectivity() {
        Context app = RuntimeEnvironment.getApplication();
        // Pairs of qualifier and expected bucket: tvdpi maps to XHDPI, while ldpi and 420dpi both
        // fall back to MDPI.
        String[][] buckets = {{"ldpi", "MDPI"}, {"hdpi", "HDPI"}, {"tvdpi", "XHDPI"}, {"420dpi", "MDPI"}};
        for (String[] bucket : buckets) {
            RuntimeEnvironment.setQualifiers(bucket[0]);
            assertEquals(bucket[0], bucket[1], Helper.getDensityBucket(app));
        }

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, 1, 0, true, State.CONNECTING));
        // A network that is still connecting already counts as connected; a disconnected network
        // or no active network does not.
        assertTrue(Helper.isConnectedToInternet(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, 1, 0, true, State.DISCONNECTED));
        assertFalse(Helper.isConnectedToInternet(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Helper.isConnectedToInternet(app));
    }
}
