/*
 * Describes one upload of a local file to a SpaceLocation. Builder defaults are encryption on,
 * ConflictHandlerType.AUTO and no task id. The deprecated create produces the same defaults.
 * isTaskIdSet records whether setTaskId was ever called, so an explicitly set empty id can be told
 * apart from no id.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.ConflictHandlerType
import kotlin.ReplaceWith

class UploadRequest2 private constructor(val sourcePath: String, val target: SpaceLocation, val isEncrypt: Boolean, val conflictHandlerType: ConflictHandlerType, val taskId: String, val isTaskIdSet: Boolean) {

    class Builder(private val sourcePath: String, private val target: SpaceLocation) {
        private var encrypt = true
        private var conflictHandlerType = ConflictHandlerType.AUTO
        private var taskId: String = ""
        private var taskIdSet = false

        fun setEncrypt(encrypt: Boolean): Builder {
            this.encrypt = encrypt
            return this
        }

        fun setConflictHandlerType(conflictHandlerType: ConflictHandlerType): Builder {
            this.conflictHandlerType = conflictHandlerType
            return this
        }

        /**
         * Marks the id as set even when an empty string is passed.
         */
        fun setTaskId(taskId: String): Builder {
            this.taskId = taskId
            this.taskIdSet = true
            return this
        }

        fun build(): UploadRequest2 {
            return UploadRequest2(sourcePath, target, encrypt, conflictHandlerType, taskId, taskIdSet)
        }
    }

    companion object Companion {
        @Deprecated("this function is deprecated! Use Builder instead!", ReplaceWith("Builder(sourcePath, target)", "com.alibaba.taurus.disk.interfaze.model.UploadFileModel"))
        @JvmStatic
        fun create(sourcePath: String, target: SpaceLocation): UploadRequest2 {
            return UploadRequest2(sourcePath, target, true, ConflictHandlerType.AUTO, "", false)
        }
    }

    /**
     * The task id fields are left out of this text.
     */
    override fun toString(): String {
        return "{sourcePath: $sourcePath, target: $target, encrypt: $isEncrypt, conflictHandlerType: $conflictHandlerType}"
    }
}
