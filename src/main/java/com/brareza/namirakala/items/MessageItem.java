/*
 * Immutable record: id, title, text, image and notification url are set once by the constructor
 * and only read afterwards. Nothing is checked, so a null passed in comes back from its getter as
 * null.
 */
package com.brareza.namirakala.items;

/**
 * A message to the user; the image is empty when it has none.
 */
public class MessageItem {

    private String messageId;
    private String title;
    private String message;
    private String image;
    private String notificationUrl;

    public MessageItem(String messageId, String title, String message, String image, String notificationUrl) {
        this.messageId = messageId;
        this.title = title;
        this.message = message;
        this.image = image;
        this.notificationUrl = notificationUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }
}
