/*
 * Tests two items of RootActivity's drawer: the news language dialog and the ad-removal
 * subscription screen. openDrawerItem builds the activity, fires the menu item and idles the main
 * looper, so that the dialog or started intent exists when the test reads it. Picking a language
 * stores its code and schedules the news sync work, while dismissing the dialog stores English.
 * The subscription screen toasts when the billing processor has no listing. Once the test sets a
 * listing with setListingForTest, it shows prices and savings, and a completed purchase writes an
 * expiry and turns ads off.
 */
package in.lorberel.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import in.lorberel.AppTest;
import in.lorberel.Notifications.NewsSyncJob;
import in.lorberel.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.util.MyApplication;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From RootActivity's drawer: the news language, and removing ads by subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndAdsTest extends AppTest {

    private RootActivity openDrawerItem(int id) {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        RootActivity.navigationView.getMenu().performIdentifierAction(id, 0);
        // Idling lets the drawer's dialog or startActivity happen before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void pickAfterFilteringStoresThatLanguageAndDismissStoresEnglish() throws Exception {
        // A language chosen before, so that the dialog below is the drawer item's, not the first run's
        AppConfiguration config = MyApplication.retriveConfig();
        config.setLanguageCode("hi");
        MyApplication.saveConfig(config);
        openDrawerItem(R.id.nav_language);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView1);
        ((SearchView) dialog.findViewById(R.id.searchView1)).setQuery("tam", false);
        // The filter is applied asynchronously; "tam" leaves just one language.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // populateItems creates the child views, so that getChildAt returns the row.
        shadowOf(list).populateItems();
        assertEquals("Tamil", ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals("ta", MyApplication.retriveConfig().getLanguageCode());
        // Choosing a language enqueues unique work under NewsSyncJob.TAG. AppTest installed a
        // synchronous WorkManager, so the query sees it at once.
        assertFalse(WorkManager.getInstance().getWorkInfosForUniqueWork(NewsSyncJob.TAG).get().isEmpty());

        openDrawerItem(R.id.nav_language);
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
        // Dismissing stores en, even though ta was stored moments before.
        assertEquals("en", MyApplication.retriveConfig().getLanguageCode());
    }

    @Test
    public void subscriptionShowsPricesAndAPurchaseRemovesAds() {
        assertEquals("news3", MyApplication.SUBSCRIPTION_ID_QUATERLY);
        // Unpaid: the billing stand-in has no listing
        Intent started = shadowOf(openDrawerItem(R.id.nav_remove_ads)).getNextStartedActivity();
        Robolectric.buildActivity(SubscriptionActivity.class, started).setup();
        // The toast is posted asynchronously, so the looper is run until one exists.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This service is not available for now"));

        // A listing set by the test's own call
        BillingProcessor.setListingForTest(Arrays.asList(new SkuDetails(MyApplication.SUBSCRIPTION_ID_MONTHLY, 100.0, "Rs 100"),
                new SkuDetails(MyApplication.SUBSCRIPTION_ID_QUATERLY, 270.0, "Rs 270"),
                new SkuDetails(MyApplication.SUBSCRIPTION_ID_YEARLY, 600.0, "Rs 600")));
        // A second screen is built from the same intent, now that a listing exists.
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
        waitUntil(() -> screen.<TextView>findViewById(R.id.tv_monthly_price).length() > 0);
        assertEquals("Rs 270", screen.<TextView>findViewById(R.id.tv_quaterly_price).getText().toString());
        // Savings are worked out against the monthly price. Three months at 100 make 300, and 270
        // saves 30 of 300, 10.0%. Twelve months make 1200, and 600 saves 50.0%.
        assertEquals("10.0% Saving", screen.<TextView>findViewById(R.id.tv_quaterly_discount).getText().toString());
        assertEquals("50.0% Saving", screen.<TextView>findViewById(R.id.tv_yearly_discount).getText().toString());
        // A tap asks the store; the stand-in completes no purchase
        screen.findViewById(R.id.tr3).performClick();
        // A tap alone completes no purchase, so no expiry is stored and the default 0 comes back.
        assertEquals(0, MyApplication.sConfigPrefs.getLong(MyApplication.KEY_SUBSCRIPTION_EXPIRY, 0));

        Date bought = new Date();
        screen.billingProcessor.completePurchaseForTest(MyApplication.SUBSCRIPTION_ID_QUATERLY, bought);
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(bought);
        // The expected expiry is the purchase time plus 91 days, counted with Calendar in the
        // default time zone.
        expiry.add(Calendar.DAY_OF_MONTH, 91);
        assertEquals(expiry.getTimeInMillis(), MyApplication.sConfigPrefs.getLong(MyApplication.KEY_SUBSCRIPTION_EXPIRY, 0));
        // Ad type n is stored once the purchase completes.
        assertEquals("n", MyApplication.retriveConfig().getAddType());
    }
}
