/*
 * File filter that accepts names ending in a dot plus one of the listed audio extensions, ignoring
 * case.
 */
package taurus;

import java.io.File;
import java.io.FileFilter;

public class AudioFileFilter implements FileFilter {

    private final String[] audioExtensions = {"mp3", "mpeg-4", "midi", "aac", "flac", "amr", "wma"};
    @Override
    public boolean accept(File file) {
        for (String extension : audioExtensions) {
            // For example, Song.MP3 passes, but a name ending in mp3 without the dot does not.
            if (file.getName().toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
