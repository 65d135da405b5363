package taurus;

/**
 * One page of photos that a PagingPhotoObjectsFetcher hands back.
 */
public class PhotoObjectsPage {
}
