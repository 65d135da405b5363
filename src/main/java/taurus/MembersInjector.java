package taurus;

/**
 * Fills the injectable fields of an instance that was created outside the object graph (an
 * activity or fragment that the system builds).
 */
public interface MembersInjector<T> {

    void injectMembers(T instance);
}
