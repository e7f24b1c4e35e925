/*
 * Holds one owned product's SKU, which Inventory uses as the purchase's key.
 */
package com.alnorio.TextOnVideo.billing;

/**
 * An owned product.
 */
public class Purchase {

    String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
