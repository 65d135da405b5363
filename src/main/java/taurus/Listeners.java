package taurus;

import java.util.HashMap;

/**
 * Only groups callback interfaces and holds no state or logic.
 */
public class Listeners {

  public interface StaffCallback {
    void onStaffId(String id);

    void onStaffSelection(HashMap<String, Boolean> map);
  }

  public interface ActionSheetCallback {
    void onCancel();

    void onAllSelected(boolean b);

    void onItemSelected(boolean b);

    void onDismissed(boolean b);
  }
}
