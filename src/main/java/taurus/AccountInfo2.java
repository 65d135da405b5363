/*
 * Reports an account's id and name, plus its enabled state and a name for a given Context.
 */
package taurus;

import android.content.Context;

public interface AccountInfo2 {
    String getAccountId();

    boolean isAccountEnabled(Context context);

    String getAccountName();

    String getAccountNameFor(Context context);
}
