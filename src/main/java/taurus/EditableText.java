/*
 * Declares read, write, clear and hint operations on an editable text value.
 */
package taurus;

public interface EditableText {

    String getText();

    void setText(String text);

    void clear();

    void setHint(String hint);
}
