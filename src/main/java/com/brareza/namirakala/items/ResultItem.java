package com.brareza.namirakala.items;

/**
 * A titled result with the unique id of what it stands for.
 */
public class ResultItem {

    private String title;
    private String uniqueId;

    public ResultItem(String title, String uniqueId) {
        this.title = title;
        this.uniqueId = uniqueId;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
