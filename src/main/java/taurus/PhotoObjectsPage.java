package taurus;

/**
 * One page of photos that a PagingPhotoObjectsFetcher hands back, and the index of the photo to
 * show first (-1 keeps the current one).
 */
public class PhotoObjectsPage {
    public PhotoItem[] photos;
    public int startIndex = -1;
}
