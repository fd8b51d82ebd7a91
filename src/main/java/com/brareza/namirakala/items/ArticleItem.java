/*
 * Immutable holder: id, title, summary and image are set once by the constructor and only read
 * through getters afterwards, with no null checks.
 */
package com.brareza.namirakala.items;

/**
 * An article of the shop's blog.
 */
public class ArticleItem {

    private String id;
    private String title;
    private String summary;
    private String image;

    public ArticleItem(String id, String title, String summary, String image) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }
}
