/*
 * Mutable bean built with the default constructor and filled field by field through setters, as
 * LoadProducts does for each entry. Until a setter runs, the strings are null and productStatus is
 * 0. A reader therefore cannot tell an unset status from a status of 0.
 */
package com.brareza.namirakala.items;

/**
 * A product as a thumb in product lists.
 */
public class ProductThumbItem {

    private String imageUrl;
    private String title;
    private String price;
    private String oldPrice;
    private String uniqueId;
    /**
     * Read from the product_status key as an int; its values are not checked here.
     */
    private int productStatus;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }
}
