/*
 * Holds one offer as LoadIncrediblesProducts reads it: text fields, an int discount and two longs
 * bounding its timer. Every field is fixed by the constructor except timerEnd, which has a setter
 * so the end can change after loading while timerStart stays as loaded.
 */
package com.brareza.namirakala.items;

/**
 * An incredible offer. Timer start and end are in seconds, on the same clock as the server time.
 */
public class IncredibleProductsItem {

    private String id;
    private String title;
    private String subTitle;
    private String image;
    private String price;
    private String oldPrice;
    /**
     * Read from the off_percent key and stored as given, with no range check.
     */
    private int offPercent;
    private long timerStart;
    private long timerEnd;

    public IncredibleProductsItem(String id, String title, String subTitle, String image, String price, String oldPrice, int offPercent, long timerStart, long timerEnd) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
        this.price = price;
        this.oldPrice = oldPrice;
        this.offPercent = offPercent;
        this.timerStart = timerStart;
        this.timerEnd = timerEnd;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public int getOffPercent() {
        return offPercent;
    }

    public long getTimerStart() {
        return timerStart;
    }

    public long getTimerEnd() {
        return timerEnd;
    }

    /**
     * The only mutator in the class.
     */
    public void setTimerEnd(long timerEnd) {
        this.timerEnd = timerEnd;
    }
}
