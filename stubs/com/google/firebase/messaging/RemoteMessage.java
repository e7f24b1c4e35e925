// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by any registry here): a received message.
package com.google.firebase.messaging;

public class RemoteMessage {

    private final String from;
    private final Notification notification;

    public RemoteMessage(String from, Notification notification) {
        this.from = from;
        this.notification = notification;
    }

    /** The sender. */
    public String getFrom() {
        return from;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;
        private final String icon;

        public Notification(String title, String body, String icon) {
            this.title = title;
            this.body = body;
            this.icon = icon;
        }

        /** The title. */
        public String getTitle() {
            return title;
        }

        /** The body text. */
        public String getBody() {
            return body;
        }

        /** The icon name. */
        public String getIcon() {
            return icon;
        }
    }
}
