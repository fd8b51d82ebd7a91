package com.brareza.namirakala.items;

import java.io.Serializable;

/**
 * A slide of the home slider or of a banner group. It travels in intent extras.
 */
public class SliderImageItem implements Serializable {

    private String imageUrl;
    private String link;
    private String title;

    public SliderImageItem(String imageUrl, String link, String title) {
        this.imageUrl = imageUrl;
        this.link = link;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTilte() {
        return title;
    }
}
