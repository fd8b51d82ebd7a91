package com.brareza.namirakala.items;

/**
 * A brand; its image is a file name under the image path the brands list comes with.
 */
public class BrandItem {

    private String id;
    private String title;
    private String image;

    public BrandItem(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
