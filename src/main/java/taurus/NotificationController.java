/*
 * Single-method contract for releasing a notification controller's held resources.
 */
package taurus;

public interface NotificationController {
	public void release();
}
