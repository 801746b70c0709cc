/*
 * Lists the ad-removal subscription plans with their prices and starts a purchase when a plan row
 * is tapped, using the BillingProcessor library. onCreate binds the views and creates the
 * processor, whose handler fills each row once billing is initialized and stores that row's
 * SkuDetails in its tag for subscribe to read back. A completed purchase turns the product id into
 * an expiry time, stores it in shared preferences and in SplashActivity.subscrptionEnding, and
 * sets the configuration's ad type to "n" before saving it. onActivityResult passes purchase
 * results to the processor, and onDestroy releases it.
 */
package in.lorberel.News;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import in.lorberel.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SubscriptionActivity extends AppCompatActivity {

    private Context context;
    private AppConfiguration configuration;
    private Toolbar toolbar;
    private ActionBar actionBar;

    BillingProcessor billingProcessor;
    /**
     * Set to true in onBillingInitialized and stays false until the billing service finishes
     * connecting.
     */
    private boolean billingReady = false;

    /**
     * Price labels, filled with the store's formatted price text for each plan.
     */
    TextView monthlyPrice, quarterlyPrice, halfYearlyPrice, yearlyPrice;
    /**
     * Saving labels, showing how much each longer plan costs compared with paying the monthly
     * price for the same number of months.
     */
    TextView quarterlyDiscount, halfYearlyDiscount, yearlyDiscount;
    /**
     * Plan rows; each tag holds the plan's SkuDetails once billing is initialized, and subscribe
     * reads it from there.
     */
    TableRow monthlyRow, quarterlyRow, halfYearlyRow, yearlyRow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        context = this;
        // Shared app configuration; the purchase handler changes its ad type and writes it back
        // with MyApplication.saveConfig.
        configuration = MyApplication.retriveConfig();
        toolbar = findViewById(R.id.toolbar);
        monthlyPrice = findViewById(R.id.tv_monthly_price);
        quarterlyPrice = findViewById(R.id.tv_quaterly_price);
        halfYearlyPrice = findViewById(R.id.tv_half_yearly_price);
        yearlyPrice = findViewById(R.id.tv_yearly_price);
        quarterlyDiscount = findViewById(R.id.tv_quaterly_discount);
        halfYearlyDiscount = findViewById(R.id.tv_half_yearly_discount);
        yearlyDiscount = findViewById(R.id.tv_yearly_discount);
        monthlyRow = findViewById(R.id.tr1);
        quarterlyRow = findViewById(R.id.tr3);
        halfYearlyRow = findViewById(R.id.tr6);
        yearlyRow = findViewById(R.id.tr12);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        Helper.setCustomActionBar(context, actionBar, "Remove App Ads");
        // The up arrow is handled in onOptionsItemSelected, which goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // check if in app billing service is available
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            // No plan can be bought without the billing service, so the user is told why and sent
            // back.
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
            onBackPressed();
        }

        Log.d("iabv3", "Creating IAB helper.");
        // The licence key comes from string resources, and the handler callbacks below drive
        // everything else on this screen.
        billingProcessor = new BillingProcessor(this, Helper.getString(R.string.app_licence_key, context), "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // A null details object records nothing, so neither the stored expiry nor the
                // configuration changes.
                if (details != null) {
                    // Defaults to now; every known plan overwrites it. An unknown product id keeps
                    // this value while the stored expiry becomes 0.
                    SplashActivity.subscrptionEnding = new Date();
                    if (productId.equals(MyApplication.SUBSCRIPTION_ID_MONTHLY)) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(details.purchaseTime);
                        // The monthly plan adds 30 calendar days to the purchase time and keeps
                        // the time of day. The result is stored as epoch milliseconds.
                        cal.add(Calendar.DAY_OF_MONTH, 30);
                        SplashActivity.subscrptionEnding = cal.getTime();
                        Log.e("Expiry", "" + SplashActivity.subscrptionEnding.getTime());
                        MyApplication.sConfigPrefsEditor.putLong("KEY_SUBSCRIPTION_EXPIRY", SplashActivity.subscrptionEnding.getTime()).commit();
                        // Reads back the expiry it just stored and clears ads only if that moment
                        // has not yet passed by the device clock.
                        if (System.currentTimeMillis() <= MyApplication.sConfigPrefs.getLong("KEY_SUBSCRIPTION_EXPIRY", 0))
                            configuration.setAddType("n");
                    } else if (productId.equals(MyApplication.SUBSCRIPTION_ID_QUATERLY)) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(details.purchaseTime);
                        // The quarterly plan adds 91 days to the purchase time.
                        cal.add(Calendar.DAY_OF_MONTH, 91);
                        SplashActivity.subscrptionEnding = cal.getTime();
                        Log.e("Expiry", "" + SplashActivity.subscrptionEnding.getTime());
                        MyApplication.sConfigPrefsEditor.putLong("KEY_SUBSCRIPTION_EXPIRY", SplashActivity.subscrptionEnding.getTime()).commit();
                        configuration.setAddType("n");
                    } else if (productId.equals(MyApplication.SUBSCRIPTION_ID_HALF_YEARLY)) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(details.purchaseTime);
                        // The half-yearly plan adds 182 days.
                        cal.add(Calendar.DAY_OF_MONTH, 182);
                        SplashActivity.subscrptionEnding = cal.getTime();
                        Log.e("Expiry", "" + SplashActivity.subscrptionEnding.getTime());
                        MyApplication.sConfigPrefsEditor.putLong("KEY_SUBSCRIPTION_EXPIRY", SplashActivity.subscrptionEnding.getTime()).commit();
                        configuration.setAddType("n");
                    } else if (productId.equals(MyApplication.SUBSCRIPTION_ID_YEARLY)) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(details.purchaseTime);
                        // The yearly plan adds 365 days.
                        cal.add(Calendar.DAY_OF_MONTH, 365);
                        SplashActivity.subscrptionEnding = cal.getTime();
                        Log.e("Expiry", "" + SplashActivity.subscrptionEnding.getTime());
                        MyApplication.sConfigPrefsEditor.putLong("KEY_SUBSCRIPTION_EXPIRY", SplashActivity.subscrptionEnding.getTime()).commit();
                        configuration.setAddType("n");
                    } else {
                        // For a product id that matches no plan, expiry 0 is stored and the ad
                        // type is left as it was.
                        MyApplication.sConfigPrefsEditor.putLong("KEY_SUBSCRIPTION_EXPIRY", 0).commit();
                    }
                    // Runs for every non-null purchase, including unrecognized products.
                    MyApplication.saveConfig(configuration);
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // The error is only shown to the user; there is no retry here.
                showToast("onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                billingReady = true;
                // Asks the store for the listing of every id in MyApplication.listOfProductIds. A
                // null result means nothing could be fetched, and the else branch shows a message.
                List<SkuDetails> skuDetailsList = billingProcessor.getSubscriptionListingDetails(MyApplication.listOfProductIds);
                if (skuDetailsList != null) {
                    // The monthly price is the baseline for the savings. It starts at 30.0 and
                    // becomes the real monthly price only when the monthly item comes first in the
                    // list, so any plan listed before it is compared against 30.0.
                    double currentPerMonthValue = 30.0;
                    for (SkuDetails details : skuDetailsList) {
                        if (details != null) {
                            if (details.productId.equals(MyApplication.SUBSCRIPTION_ID_MONTHLY)) {
                                currentPerMonthValue = details.priceValue;
                                monthlyPrice.setText(details.priceText);
                                // Stores the plan's details in the row so that subscribe knows
                                // which product to buy.
                                monthlyRow.setTag(details);
                            } else if (details.productId.equals(MyApplication.SUBSCRIPTION_ID_QUATERLY)) {
                                // This rounds the saving to two decimals. For example, monthly 100
                                // and quarterly 270 give 270/300 = 0.9, then 100 - 90 = 10, then
                                // 1000 after multiplying by 100, which rounds to 1000 and divides
                                // back to 10.0, shown as "10.0% Saving".
                                double savingPercent = Math.round((100.0 - (details.priceValue / (3.0 * currentPerMonthValue)) * 100) * 100);
                                savingPercent = savingPercent / 100.0;
                                quarterlyPrice.setText(details.priceText);
                                quarterlyDiscount.setText(savingPercent + "% Saving");
                                quarterlyRow.setTag(details);
                            } else if (details.productId.equals(MyApplication.SUBSCRIPTION_ID_HALF_YEARLY)) {
                                // Same calculation as the quarterly plan, but measured against six
                                // monthly payments.
                                double savingPercent = Math.round((100.0 - (details.priceValue / (6.0 * currentPerMonthValue)) * 100) * 100);
                                savingPercent = savingPercent / 100.0;
                                halfYearlyPrice.setText(details.priceText);
                                halfYearlyDiscount.setText(savingPercent + "% Saving");
                                halfYearlyRow.setTag(details);
                            } else if (details.productId.equals(MyApplication.SUBSCRIPTION_ID_YEARLY)) {
                                // Same calculation again, measured against twelve monthly
                                // payments.
                                double savingPercent = Math.round((100.0 - (details.priceValue / (12.0 * currentPerMonthValue)) * 100) * 100);
                                savingPercent = savingPercent / 100.0;
                                yearlyPrice.setText(details.priceText);
                                yearlyDiscount.setText(savingPercent + "% Saving");
                                yearlyRow.setTag(details);
                            }
                        }
                    }
                } else
                    showToast("This service is not available for now, please check after sometime.");
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The processor returns true when the result belongs to a purchase it started. Any
            // other result goes to the default handling, and exceptions are only printed.
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The row's tag is set only in onBillingInitialized, so billing must be initialized before a
     * row can start a purchase.
     */
    public void subscribe(View view) {
        SkuDetails details = (SkuDetails) view.getTag();
        billingProcessor.subscribe(this, details.productId);
    }

    @Override
    public void onDestroy() {
        // The processor is released only if it was created.
        if (billingProcessor != null)
            billingProcessor.release();
        super.onDestroy();
    }

}
