package taurus;

/**
 * Resource ids of the contact pages under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class ContactResourceIds {

    private ContactResourceIds() {
    }

    public static final class id {

        private id() {
        }

        public static final int contact_fragment_container = R.id.contact_fragment_container;
    }
}
