package taurus;

/**
 * Resource ids of the in-app notification views under this holder's names: each field is the id
 * that R gives the resource.
 */
public final class NotificationResources {

    private NotificationResources() {
    }

    public static final class Id {

        private Id() {
        }

        public static final int fl_notification_container = R.id.fl_notification_container;
    }

    public static final class Layout2 {

        private Layout2() {
        }

        public static final int layout_inapp_notification_containter = R.layout.layout_inapp_notification_containter;
    }
}
