package taurus;

/**
 * Listens for changes to the conversation categories (created, modified, deleted, reordered, or
 * conversations moved); registered through CategoryService. Nothing in the app registers one yet,
 * so it declares no callbacks.
 */
public interface CategoryChangeListener {
}
