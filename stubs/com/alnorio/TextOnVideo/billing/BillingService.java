// Stand-in for the Google Play billing client (in-app billing service helper): setup succeeds, an
// inventory query lists the queried products with a title "Name (App)" and a price and holds no
// purchase, and every purchase flow ends unpaid (cancelled). Only setOwned, which tests call,
// makes a product owned. Results arrive on the main thread.
package com.alnorio.TextOnVideo.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final String PRICE = "$0.99";

    /**
     * Products the store reports as owned. Static, so it outlives one app instance; a test that
     * sets a product owned should set it back afterwards.
     */
    private static final Set<String> ownedSkus = new HashSet<>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private String asyncOperation;
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    /**
     * The key is not needed: nothing is signed or verified here.
     */
    public BillingService(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public static void setOwned(String sku, boolean owned) {
        if (owned) {
            ownedSkus.add(sku);
        } else {
            ownedSkus.remove(sku);
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d("BillingService", message);
        }
    }

    private void flagStartAsync(String operation) throws BillingException {
        if (asyncOperation != null) {
            throw new BillingException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    public void startSetup(final SetupListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * "com.example.app.monthly" in "Text on Video" becomes "Monthly (Text on Video)".
     */
    private String titleFor(String sku) {
        String name = sku.substring(sku.lastIndexOf('.') + 1);
        name = name.isEmpty() ? sku : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        return name + " (" + context.getApplicationInfo().loadLabel(context.getPackageManager()) + ")";
    }

    /**
     * Lists itemSkus and subsSkus (when querySkuDetails) and the owned ones among them as
     * purchases.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                    final InventoryListener listener) throws BillingException {
        flagStartAsync("refresh inventory");
        final List<String> skus = new ArrayList<>();
        if (itemSkus != null) skus.addAll(itemSkus);
        if (subsSkus != null) skus.addAll(subsSkus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (String sku : skus) {
                    if (querySkuDetails) {
                        inventory.addPurchaseItem(sku, new PurchaseItem(titleFor(sku), PRICE));
                    }
                    if (ownedSkus.contains(sku)) {
                        inventory.addPurchase(new Purchase(sku));
                    }
                }
                flagEndAsync();
                listener.onInventoryFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
                                   String extraData) throws BillingException {
        launchFlow("launchPurchaseFlow", requestCode, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
                                               String extraData) throws BillingException {
        launchFlow("launchSubscriptionPurchaseFlow", requestCode, listener);
    }

    /**
     * No store screen exists here, so the flow ends as if the user had left it without paying.
     */
    private void launchFlow(String operation, int requestCode, PurchaseListener listener) throws BillingException {
        flagStartAsync(operation);
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishPurchase();
            }
        });
    }

    private void finishPurchase() {
        PurchaseListener listener = purchaseListener;
        if (listener == null) {
            return;
        }
        purchaseListener = null;
        flagEndAsync();
        listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User cancelled."), null);
    }

    /**
     * True when requestCode belongs to the running purchase flow, which then ends unpaid.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        finishPurchase();
        return true;
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }
}
