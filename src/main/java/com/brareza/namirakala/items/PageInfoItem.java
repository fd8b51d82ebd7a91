package com.brareza.namirakala.items;

/**
 * What page of the shop a site link is: type "product" or "page" with its id and title. The
 * type is empty when the shop does not know the link.
 */
public class PageInfoItem {

    private String type;
    private String id;
    private String title;
    private String link;

    public PageInfoItem(String type, String id, String title, String link) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
