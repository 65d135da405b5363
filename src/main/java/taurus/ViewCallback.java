/*
 * Primary and secondary action hooks that MenuViewFactory passes to menu views.
 */
package taurus;

public interface ViewCallback {

    void onPrimaryAction();

    void onSecondaryAction();

}
