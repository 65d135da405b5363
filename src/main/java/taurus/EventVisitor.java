/*
 * A visitor with one callback for a chat event of type T.
 */
package taurus;

public interface EventVisitor<T extends ChatEvent> {
    void visit(T event);
}
