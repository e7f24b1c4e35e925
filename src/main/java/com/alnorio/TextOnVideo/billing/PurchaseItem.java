package com.alnorio.TextOnVideo.billing;

/**
 * A product as the store lists it: its title ("Name (App)") and formatted price.
 */
public class PurchaseItem {

    String title;
    String price;

    public PurchaseItem(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
