/*
 * Mutable bean built empty and filled through setters, as LoadParentPages does for each entry.
 * Every field is a string, the order and parent id included, and each is null until its setter
 * runs.
 */
package com.brareza.namirakala.items;

/**
 * One page of the shop's page tree, as stored in the local pages table.
 */
public class StickyPageItem {

    private String pageId;
    private String pageImage;
    private String pageModule;
    private String pageOrder;
    /**
     * Id of the parent page as text; the tests compare it with values such as "2".
     */
    private String pageParent;
    private String pageTitle;
    /**
     * LoadParentPages sets this to the page title whenever the loaded menu title is empty or the
     * text "null".
     */
    private String menuTitle;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageImage() {
        return pageImage;
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
    }

    public String getPageModule() {
        return pageModule;
    }

    public void setPageModule(String pageModule) {
        this.pageModule = pageModule;
    }

    public String getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(String pageOrder) {
        this.pageOrder = pageOrder;
    }

    public String getPageParent() {
        return pageParent;
    }

    public void setPageParent(String pageParent) {
        this.pageParent = pageParent;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }
}
