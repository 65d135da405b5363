/*
 * Plain holder of the Context, source string and user handed to a menu handler.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.user.interfaze.bean.UserBean;

public class MenuContext3 {
    public Context context;
    public String source;
    public UserBean user;
}
