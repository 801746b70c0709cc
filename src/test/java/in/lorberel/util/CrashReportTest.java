/*
 * Builds a NotificationsActivity, calls the default uncaught-exception handler by hand with a
 * RuntimeException, and checks the chooser it opens. The chooser wraps a crash-report e-mail with
 * fixed recipients, subject and device details. The handler present before the test is restored in
 * finally, so later tests run with it.
 */
package in.lorberel.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import in.lorberel.AppTest;
import in.lorberel.News.NotificationsActivity;
import in.lorberel.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends AppTest {

    @Test
    public void uncaughtExceptionOffersACrashReportMail() {
        // Saved before the activity is built, since building it is expected to install the handler
        // that is called below.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
            // The handler is called directly instead of throwing, so the test thread survives and
            // the started activities can be inspected.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));

            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(screen.getString(R.string.info_wrong_msg) + " Send crash report via",
                    chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{"crashes@reports.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertArrayEquals(new String[]{"support@team.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
            assertEquals(screen.getString(R.string.app_name) + " App Crash Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            String text = mail.getStringExtra(Intent.EXTRA_TEXT);
            // The report opens with Class.toString() of the crashing screen, 'class
            // in.lorberel.News.NotificationsActivity', followed by a newline.
            assertTrue(text, text.startsWith("Crashing at " + NotificationsActivity.class + "\n"));
            assertTrue(text, text.contains("DEVICE INFO") && text.contains("APP INFO")
                    && text.contains("java.lang.RuntimeException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
