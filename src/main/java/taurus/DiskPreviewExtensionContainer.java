package taurus;

import java.util.List;

/**
 * The "disk_preview_extension_container" plugin: the handlers that may take a disk file before the
 * document preview opens it. PreviewMethodHandler offers a file to the first handler that accepts
 * it, and falls back to the preview when the list is null or empty.
 */
public interface DiskPreviewExtensionContainer {

    List<DiskFileHandler> getHandlers();
}
