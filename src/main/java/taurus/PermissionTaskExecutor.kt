package taurus

/**
 * Runs a permission task: asks for the task's permissions from its activity and tells the task's
 * listener, with the task's request code, whether they were granted (onItemInserted) or refused
 * (onItemRemoved). Nothing happens once the activity is gone.
 */
object PermissionTaskExecutor {

    @JvmStatic
    fun execute(task: ListenerBackedTask) {
        val activity = task.getActivity() ?: return
        val permissions = task.getItems().toTypedArray()
        PermissionManager2.requestPermissionsWithCallback(activity, task.mode, permissions,
            object : AbstractPermissionListener() {
                override fun grant() {
                    task.listener.onItemInserted(task.mode)
                }

                override fun onDenied() {
                    super.onDenied()
                    task.listener.onItemRemoved(task.mode)
                }

                override fun onNeverAsk() {
                    super.onNeverAsk()
                    task.listener.onItemRemoved(task.mode)
                }
            })
    }
}
