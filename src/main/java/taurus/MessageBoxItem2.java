/*
 * Plain data holder for one message box entry: key, display name, logo, reminder and action, all
 * public mutable fields.
 */
package taurus;

import com.alibaba.taurus.im.notification.banner.model.MessageBoxAction;
import com.alibaba.taurus.im.notification.banner.model.MessageBoxReminder;

public class MessageBoxItem2 {
	public String key;
	public String name;
	public String logo;
	public MessageBoxReminder reminder;
	public MessageBoxAction action;


}
