package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ChatResources {

    private ChatResources() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_folder = R.drawable.ic_folder;
        public static final int ic_file_pic = R.drawable.ic_file_pic;
        public static final int ic_file_video = R.drawable.ic_file_video;
    }
}
