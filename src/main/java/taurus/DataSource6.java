package taurus;

/**
 * Media input of the transcoding and metadata helpers (MediaMetadataUtils); MediaSource, a file or
 * a Context plus Uri, is the one kind there is.
 */
public interface DataSource6 {
}
