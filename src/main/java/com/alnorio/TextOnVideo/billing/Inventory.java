package com.alnorio.TextOnVideo.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the listed products and the purchases, each keyed by SKU.
 */
public class Inventory {

    Map<String, PurchaseItem> purchaseItems = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    /**
     * Null if the product was not listed.
     */
    public PurchaseItem getPurchaseItem(String sku) {
        return purchaseItems.get(sku);
    }

    /**
     * Null if the product is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addPurchaseItem(String sku, PurchaseItem item) {
        purchaseItems.put(sku, item);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
