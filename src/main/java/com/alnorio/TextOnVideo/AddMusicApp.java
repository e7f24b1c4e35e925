/*
 * Keeps app-wide purchase state and house-ad data. On start it connects billing and loads the
 * preference store. Only when no purchase flag is stored does it fetch a list of ad links over
 * Retrofit, pick a random index into that list and warm Glide's disk cache with each link on a
 * background task. Purchase state lives in default SharedPreferences under "monthly", "adfree" and
 * "buyall". The inventory listener rewrites all three flags, and the purchase listener sets the
 * flag of a completed purchase, closes the dialog that launchPurchase opened and reports to the
 * callback it stored.
 */
package com.alnorio.TextOnVideo;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alnorio.TextOnVideo.api.AdsApi;
import com.alnorio.TextOnVideo.api.ApiClient;
import com.alnorio.TextOnVideo.billing.BillingResult;
import com.alnorio.TextOnVideo.billing.BillingService;
import com.alnorio.TextOnVideo.billing.Inventory;
import com.alnorio.TextOnVideo.billing.Purchase;
import com.alnorio.TextOnVideo.utils.ActionCallback;
import com.alnorio.TextOnVideo.utils.AdHelper;
import com.alnorio.TextOnVideo.utils.StorageHelper;
import com.alnorio.TextOnVideo.frame.AppLink;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMusicApp extends Application {

    /**
     * These product ids feed the inventory query in initBilling, choose the subscription or in-app
     * flow in launchPurchase, and map results to preference flags in both listeners.
     */
    public static String SKU_MONTHLY = "com.alnorio.textonvideo.monthly";
    public static String SKU_ADFREE = "com.alnorio.textonvideo.adfree";
    public static String SKU_BUYALL = "com.alnorio.textonvideo.buyall";
    /**
     * Shared static list that each successful loadHomeAds response replaces; it stays null until
     * the first response, and PreloadAdsTask iterates it.
     */
    public static List<AppLink> homeAds;
    public Inventory inventory;
    /**
     * Highest valid index into homeAds, that is size - 1 as set by loadHomeAds, and the upper
     * bound for pickRandomAd.
     */
    int adCount = 0;
    AdsApi adsApi;
    int randomAdIndex = 0;
    BillingService billingClient; // Set up in initBilling()
    ProgressDialog progressDialog;
    ActionCallback purchaseCallback;
    String billingKey;
    SharedPreferences prefs;
    boolean purchased;
    SharedPreferences.Editor prefsEditor;

    /**
     * Glide's clearDiskCache must not run on the main thread, so this work is a Runnable to be
     * handed to a background thread.
     */
    Runnable clearDiskCacheTask = new Runnable() {
        @Override
        public void run() {
            Glide.get(AddMusicApp.this).clearDiskCache();
        }
    };

    /**
     * This is where prefs and prefsEditor are assigned, so it must run before any is*Purchased or
     * set*Purchased call; onCreate calls it before hasAnyPurchase for that reason.
     */
    private void initBilling() {
        billingKey = getResources().getString(R.string.key);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        // Initialize the BillingClient.
        billingClient = new BillingService(this, billingKey);

        billingClient.enableDebugLogging(false);

        // Start a connection to Google Play.
        billingClient.startSetup(new BillingService.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // Check the result code and make sure the setup was successful.
                if (!result.isSuccess()) {
                    // The setup failed; only log it.
                    Log.d("billing", "" + result.isSuccess());
                } else if (result.isSuccess()) {
                    Log.d("billing", "" + result.isSuccess());

                    // Once setup succeeds, the query gets SKU_MONTHLY in the second list and the
                    // other two ids in the first; if the query throws, the exception is only
                    // printed and the stored flags keep their earlier values.
                    List<String> subscriptions = new ArrayList<>();
                    List<String> biddings = new ArrayList<>();

                    biddings.add(SKU_MONTHLY);

                    subscriptions.add(SKU_ADFREE);
                    subscriptions.add(SKU_BUYALL);

                    try {
                        billingClient.queryInventoryAsync(true, subscriptions, biddings, inventoryListener);
                    } catch (BillingService.BillingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Needs adsApi, which onCreate assigns only when hasAnyPurchase() returns false.
     */
    public Call<List<AppLink>> fetchHomeAds() {
        return this.adsApi.getHomeAds();
    }

    public void setAdCount(int count) {
        this.adCount = count;
    }

    /**
     * Called when a flow started by launchPurchase ends and relies on progressDialog having been
     * shown there; a failure reports false, a success sets the flag of the matching SKU and
     * reports true.
     */
    BillingService.PurchaseListener purchaseListener = new BillingService.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {

            if (billingClient == null) {
                return;
            }

            if (result.isFailure()) {
                Log.d("Error purchasing: ", result + "");
                progressDialog.dismiss();
                if (purchaseCallback != null) {
                    purchaseCallback.onResult(false);
                }
            }
            if (result.isSuccess()) {
                if (purchase.getSku().equals(SKU_MONTHLY)) {
                    Log.d("Thank you for upgrade", "");
                    purchased = true;
                    setMonthlyPurchased(true);
                    progressDialog.dismiss();
                    if (purchaseCallback != null) {
                        purchaseCallback.onResult(true);
                    }
                }
                if (purchase.getSku().equals(SKU_ADFREE)) {
                    Log.d("Thank you for upgrade", "");
                    purchased = true;
                    setAdFreePurchased(true);
                    progressDialog.dismiss();
                    if (purchaseCallback != null) {
                        purchaseCallback.onResult(true);
                    }
                }
                if (purchase.getSku().equals(SKU_BUYALL)) {
                    Log.d("Thank you for upgrade", "");
                    purchased = true;
                    setBuyAllPurchased(true);
                    progressDialog.dismiss();
                    if (purchaseCallback != null) {
                        purchaseCallback.onResult(true);
                    }
                }
            }
        }
    };

    /**
     * Stores the inventory and writes each of the three flags as true or false from it, so a flag
     * saved in an earlier session is cleared once the inventory no longer holds that purchase; a
     * failed query leaves the flags untouched.
     */
    BillingService.InventoryListener inventoryListener = new BillingService.InventoryListener() {
        @Override
        public void onInventoryFinished(BillingResult result, Inventory inv) {
            Log.d("PAY", "Query inventory finished.");

            if (billingClient == null) {
                return;
            }

            if (result.isFailure()) {

                Log.d("result", result + "");
            } else {

                if (result.isSuccess()) {
                    AddMusicApp.this.inventory = inv;

                    Log.d("Purchase Value", "" + inv.hasPurchase(SKU_MONTHLY));
                    Log.d("Purchase Value", "" + inv.hasPurchase(SKU_ADFREE));
                    Log.d("Purchase Value", "" + inv.hasPurchase(SKU_BUYALL));
                    if (inv.hasPurchase(SKU_MONTHLY)) {
                        setMonthlyPurchased(true);
                    } else {
                        setMonthlyPurchased(false);
                    }
                    if (inv.hasPurchase(SKU_ADFREE)) {
                        setAdFreePurchased(true);
                    } else {
                        setAdFreePurchased(false);
                    }
                    if (inv.hasPurchase(SKU_BUYALL)) {
                        setBuyAllPurchased(true);
                    } else {
                        setBuyAllPurchased(false);
                    }

                    inv.getPurchase(SKU_ADFREE);
                    inv.getPurchase(SKU_BUYALL);
                    inv.getPurchase(SKU_MONTHLY);
                }
            }
        }
    };

    /**
     * The callback sits in one field, so a second call before the first flow ends sends the result
     * to the newer callback. SKU_MONTHLY goes through the subscription flow and every other id
     * through the in-app flow.
     */
    public void launchPurchase(Activity activity, String sku, ActionCallback callback) {

        purchaseCallback = callback;
        progressDialog = ProgressDialog.show(activity, "Please wait",
                "Upgrade transaction in process", true);
        try {
            if (sku.equals(SKU_MONTHLY)) {
                billingClient.launchSubscriptionPurchaseFlow(activity, sku, 5104, purchaseListener, "");
            } else {
                billingClient.launchPurchaseFlow(activity, sku, 5104, purchaseListener, "");
            }
        } catch (BillingService.BillingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request runs asynchronously. The callback gets true only for a non-empty body, and in
     * that case adCount becomes the last index; for example, 3 ads give adCount 2.
     */
    public void loadHomeAds(final ActionCallback callback) {
        fetchHomeAds().enqueue(new Callback<List<AppLink>>() {
            @Override
            public void onResponse(Call<List<AppLink>> call, Response<List<AppLink>> response) {
                if (AddMusicApp.this.getApplicationContext() == null) return;

                // Empties the previous list before the field is reassigned, so any code still
                // holding the old list reference sees it empty.
                if (homeAds != null && homeAds.size() > 0) {
                    homeAds.removeAll(homeAds);
                    homeAds.clear();
                }
                homeAds = response.body();
                if (homeAds == null || homeAds.isEmpty()) {
                    // Error responses carry no body, and an empty list has no ad to pick.
                    callback.onResult(false);
                    return;
                }
                AddMusicApp.this.setAdCount(homeAds.size() - 1);
                callback.onResult(true);

            }

            @Override
            public void onFailure(Call<List<AppLink>> call, Throwable t) {
                callback.onResult(false);
            }
        });
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background,
     * so the matching is*Purchased call sees the new value right away; the other two setters work
     * the same way.
     */
    public void setMonthlyPurchased(boolean purhased) {
        prefsEditor.putBoolean("monthly", purhased);
        prefsEditor.apply();
    }


    public void pickRandomAd() {
        // Picks from 0 to adCount inclusive. For example, 5 ads give adCount 4 and an index from 0
        // to 4. loadHomeAds reports success only for a list with at least one ad.
        randomAdIndex = new Random().nextInt(0 + adCount + 1) + 0;
    }

    public void setAdFreePurchased(boolean purhased) {
        prefsEditor.putBoolean("adfree", purhased);
        prefsEditor.apply();
    }

    public int getRandomAdIndex() {
        return randomAdIndex;
    }

    public void setBuyAllPurchased(boolean purhased) {
        prefsEditor.putBoolean("buyall", purhased);
        prefsEditor.apply();
    }

    public BillingService getBillingClient() {
        return billingClient;
    }


    /**
     * Each flag defaults to false, so before any purchase or inventory result has been stored all
     * three checks report false.
     */
    public boolean isMonthlyPurchased() {
        return prefs.getBoolean("monthly", false);
    }

    public boolean isAdFreePurchased() {
        return prefs.getBoolean("adfree", false);
    }

    public boolean isBuyAllPurchased() {
        return prefs.getBoolean("buyall", false);
    }

    /**
     * Counts buy-all and monthly only; hasAnyPurchase also counts ad-free and is the check
     * onCreate uses to decide whether to load ads.
     */
    public boolean isSubscribed() {
        return (isBuyAllPurchased() || isMonthlyPurchased());
    }


    public boolean hasAnyPurchase() {
        return (isBuyAllPurchased() || isMonthlyPurchased() || isAdFreePurchased());
    }

    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, getString(R.string.admobAdId));

        // Must come before hasAnyPurchase below, because it assigns prefs. The flags read at that
        // point are the ones already in preferences, not the result of this session's inventory
        // query.
        initBilling();
        StorageHelper.init(this);

        if (!hasAnyPurchase()) {
            adsApi = ApiClient.getRetrofit().create(AdsApi.class);

            if (AdHelper.getInstance().isNetworkAvailable(this)) {
                loadHomeAds(new ActionCallback() {
                    @Override
                    public void onResult(Object data) {
                        // The index is picked before preloading, and the preload starts only after
                        // the list is known to be non-empty.
                        if ((boolean) data) {

                            pickRandomAd();
                            new PreloadAdsTask().execute();
                        }
                    }
                });
            }

        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees only Glide's memory cache; images written to the disk cache by PreloadAdsTask
        // stay.
        Glide.get(this).clearMemory();
    }

    /**
     * Loads each link with DiskCacheStrategy.ALL and blocks the worker thread on get() until that
     * image finishes, so links load one at a time; a failed link is printed and the loop moves on
     * to the next.
     */
    private class PreloadAdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Void doInBackground(Void... aVoid) {
            for (AppLink link : homeAds) {
                com.bumptech.glide.request.FutureTarget<Drawable> request = Glide.with(AddMusicApp.this)
                        .load(Uri.parse(link.getLink()))
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .submit();
                try {
                    request.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }
}
