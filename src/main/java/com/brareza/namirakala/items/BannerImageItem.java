package com.brareza.namirakala.items;

/**
 * A home banner: a slide with the position it stands at among the home widgets and the type of
 * the group it is shown in (slider, category_slider or owl).
 */
public class BannerImageItem extends SliderImageItem {

    private String position;
    private String type;

    public BannerImageItem(String imageUrl, String link, String title, String position, String type) {
        super(imageUrl, link, title);
        this.position = position;
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
