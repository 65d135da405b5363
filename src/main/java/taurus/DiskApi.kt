/*
 * Builds and sends the disk service's network calls: each function puts its arguments as named
 * parameters on a NetworkRequest for one fixed path, runs it through the NetworkService taken from
 * TaurusSdk, and returns the SignResponse. Only deleteDentries alters that response, by rewriting
 * one error code. gatewayUrl is read once from ConfigService when the object is first touched, so
 * that service must already be available then, or initialization fails on the non-null assertion.
 * Calls keep no other state and need no particular order. The two save-as functions build the same
 * request and differ only in the payload type they ask for.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.disk.core.model.DiskSpace
import com.alibaba.taurus.disk.core.model.HistoryVersionResponse
import com.alibaba.taurus.disk.core.model.PermissionGroupResponse
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.ConflictHandlerType
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.SpaceType

/**
 * 网盘的内部网络请求接口
 */
object DiskApi {
    // 2: gateway url type
    private val gatewayUrl: String = TaurusSdk.getService(ConfigService::class.java)!!.envConfig
        .getUrl(2)

    /**
     * Registers an uploaded media item as a new entry under folderId; ext goes out as externalAcl,
     * fsize as size, and conflictHandlerType is sent by its type value, which is AUTO when the
     * caller omits it.
     */
    fun addDentry(
        spaceId: String,
        folderId: String,
        name: String,
        mediaId: String,
        ext: String,
        fsize: Long,
        conflictHandlerType: ConflictHandlerType = ConflictHandlerType.AUTO
    ): SignResponse<DiskFile> {
        val request =
            NetworkRequest.Builder().setBaseUrl(gatewayUrl).setPath("/api/dingdisk/v1/dentry/add")
                .addParam("spaceId", spaceId)
                .addParam("folderId", folderId)
                .addParam("name", name)
                .addParam("mediaId", mediaId)
                .addParam("externalAcl", ext)
                .addParam("size", fsize)
                .addParam("conflictHandlerType", conflictHandlerType.type)
                .build()
        // The class passed to execute matches the SignResponse type parameter, here DiskFile; each
        // call in this object keeps that pairing.
        return TaurusSdk.getService(NetworkService::class.java)!!.execute(
            request,
            DiskFile::class.java
        )
    }

    /**
     * The space type is part of the path rather than a parameter, so type "abc" requests
     * /api/dingdisk/v1/space/abc/get; the payload comes back typed as String.
     */
    fun getSpace(type: String, belongId: String): SignResponse<String> {
        val request =
            NetworkRequest.Builder().setBaseUrl(gatewayUrl)
                .setPath("/api/dingdisk/v1/space/$type/get")
                .addParam("belongId", belongId)
                .build()
        return TaurusSdk.getService(NetworkService::class.java)!!.execute(request,
            String::class.java)
    }


    /**
     * 将源空间的文件另存到目标空间的文件夹
     */
    fun copyDentryToFolder(
        model: CopyDentryModel
    ): SignResponse<DiskFolder> {
        // Only the base URL and path are set here; the source and target branches below add the
        // remaining parameters to this same builder before it is built.
        val requestBuilder =
            NetworkRequest.Builder().setBaseUrl(gatewayUrl)
                .setPath("/api/dingdisk/v1/dentry/saveAs")


        //设置文件来源
        when (model.source.spaceType) {
            // The casts rely on spaceType agreeing with the concrete class of model.source; a BIZ
            // tag on anything but a BizSpaceDentry throws ClassCastException.
            SpaceType.BIZ -> {
                requestBuilder.addParam(
                    "sourceDentryId",
                    (model.source as BizSpaceDentry).dentryId
                )
            }
            // Both source kinds fill the same sourceDentryId key; only the cast differs.
            SpaceType.DISK -> {
                requestBuilder.addParam(
                    "sourceDentryId",
                    (model.source as DiskSpaceDentry).dentryId
                )
            }
            else -> {
                // Any other space type stops here with IllegalArgumentException, before a request
                // is built or sent.
                throw IllegalArgumentException("not support source SpaceType " + model.source.spaceType)
            }
        }

        when (model.target.spaceType) {
            // A BIZ target is addressed by its type and belongId plus the folder's dentryId, with
            // no space id.
            SpaceType.BIZ -> {
                requestBuilder.addParam("targetType", (model.target as BizSpaceDentry).type)
                    .addParam("targetBelongId", (model.target as BizSpaceDentry).belongId)
                    .addParam("targetFolderId", (model.target as BizSpaceDentry).dentryId)
            }
            // A DISK target is addressed by its spaceId and folder dentryId instead; in both cases
            // the folder id goes under targetFolderId.
            SpaceType.DISK -> {
                requestBuilder.addParam("targetSpaceId", (model.target as DiskSpaceDentry).spaceId)
                    .addParam("targetFolderId", (model.target as DiskSpaceDentry).dentryId)
            }
            else -> {
                throw IllegalArgumentException("not support target SpaceType " + model.target.spaceType)
            }
        }
        // Building only after both branches have run means every request carries exactly one
        // source and one target description.
        val request = requestBuilder.build()
        // Asks for the result as a DiskFolder; copyDentryToFile sends the identical request but
        // reads the reply as a DiskFile.
        return TaurusSdk.getService(NetworkService::class.java)!!.execute(
            request,
            DiskFolder::class.java,
        )
    }

    /**
     * 将源空间的文件另存到目标空间，返回新文件
     */
    fun copyDentryToFile(
        model: CopyDentryModel
    ): SignResponse<DiskFile> {
        // Same parameter layout, casts and IllegalArgumentException cases as copyDentryToFolder; a
        // change to one needs the same change in the other.
        val requestBuilder =
            NetworkRequest.Builder().setBaseUrl(gatewayUrl)
                .setPath("/api/dingdisk/v1/dentry/saveAs")
        //设置文件来源
        when (model.source.spaceType) {
            SpaceType.BIZ -> {
                requestBuilder.addParam(
                    "sourceDentryId",
                    (model.source as BizSpaceDentry).dentryId
                )
            }
            SpaceType.DISK -> {
                requestBuilder.addParam(
                    "sourceDentryId",
                    (model.source as DiskSpaceDentry).dentryId
                )
            }
            else -> {
                throw IllegalArgumentException("not support source SpaceType " + model.source.spaceType)
            }
        }

        when (model.target.spaceType) {
            SpaceType.BIZ -> {
                requestBuilder.addParam("targetType", (model.target as BizSpaceDentry).type)
                    .addParam("targetBelongId", (model.target as BizSpaceDentry).belongId)
                    .addParam("targetFolderId", (model.target as BizSpaceDentry).dentryId)
            }
            SpaceType.DISK -> {
                requestBuilder.addParam("targetSpaceId", (model.target as DiskSpaceDentry).spaceId)
                    .addParam("targetFolderId", (model.target as DiskSpaceDentry).dentryId)
            }
            else -> {
                throw IllegalArgumentException("not support target SpaceType " + model.target.spaceType)
            }
        }
        val request = requestBuilder.build()
        // Only this class token differs from copyDentryToFolder: the reply is read as the newly
        // saved DiskFile.
        return TaurusSdk.getService(NetworkService::class.java)!!.execute(
            request,
            DiskFile::class.java,
        )
    }

    /**
     * Fetches one entry's details; the dentry id is sent under the key id, not dentryId.
     */
    fun getDentryInfo(
        spaceId: String,
        dentryId: String
    ): SignResponse<DiskFile> {
        val request = NetworkRequest.Builder().setBaseUrl(gatewayUrl)
            .setPath("/api/dingdisk/v1/dentry/info")
            .addParam("spaceId", spaceId)
            .addParam("id", dentryId)
            .build()
        return TaurusSdk.getService(NetworkService::class.java)!!.execute(
            request,
            DiskFile::class.java,
        )
    }

    /**
     * Deletes several entries of one space in a single request, passing the whole id list through
     * addParams.
     */
    fun deleteDentries(
        spaceId: String,
        ids: MutableList<String>
    ): SignResponse<Boolean> {
        val request = NetworkRequest.Builder().setBaseUrl(gatewayUrl)
            .setPath("/api/dingdisk/v1/dentry/delete")
            .addParam("spaceId", spaceId)
            .addParams("ids", ids)
            .build()
        val execute = TaurusSdk.getService(NetworkService::class.java)!!.execute<Boolean>(
            request,
            Boolean::class.java,
        )
        // Successful responses are returned untouched; only a failure carrying exactly code
        // 13023000 is altered.
        if (!execute.isSuccess()) {
            if ("13023000" == execute.error.errorCode) {
                // 将错误码 13023000 转换为 13023003
                execute.error.errorCode = "13023003"
            }
        }
        // The same response object is returned, so callers see the rewritten code; other error
        // codes pass through as received.
        return execute
    }

    /**
     * Whether the current user may act on the dentries ids of the space; the server answers with
     * one Boolean for all of them.
     */
    fun checkPermission(spaceId: String, ids: List<String>): SignResponse<Boolean> {
        // Uses the same id-list encoding as deleteDentries, but no error code is rewritten here.
        val request = NetworkRequest.Builder().setBaseUrl(gatewayUrl)
            .setPath("/api/dingdisk/v1/dentry/checkPermission")
            .addParam("spaceId", spaceId)
            .addParams("ids", ids)
            .build()
        return TaurusSdk.getService(NetworkService::class.java)!!.execute<Boolean>(
            request,
            Boolean::class.java,
        )
    }

    /**
     * Adds a file to a business-owned space identified by type and belongId rather than by a space
     * id; the path is fixed to the root, overwrite is always false, and encryptExt goes out as
     * externalAcl.
     */
    fun addDentryWithBiz(
        type: String,
        belongId: String,
        name: String,
        mediaId: String,
        encryptExt: String,
        fsize: Long
    ): SignResponse<DiskFile> {
        // This path uses the /api/v1 prefix rather than /api/dingdisk/v1.
        val request = NetworkRequest.Builder().setBaseUrl(gatewayUrl)
            .setPath("/api/v1/dentry/addWithBiz")
            .addParam("type", type)
            .addParam("belongId", belongId)
            .addParam("name", name)
            .addParam("path", "/")
            .addParam("overwrite", false)
            .addParam("mediaId", mediaId)
            .addParam("externalAcl", encryptExt)
            .addParam("size", fsize)
            .build()

        return TaurusSdk.getService(NetworkService::class.java)!!.execute(
            request,
            DiskFile::class.java
        )
    }

    /**
     * Creates an app space for a tenant and app name; the payload is typed as String.
     */
    fun createAppSpace(tenantId: String, appName: String): SignResponse<String> {
        val request = NetworkRequest.Builder().setBaseUrl(gatewayUrl)
            .setPath("/api/v1/space/app/create")
            .addParam("tenantId", tenantId)
            .addParam("appName", appName)
            .build()
        return TaurusSdk.getService(NetworkService::class.java)!!.execute(
            request,
            String::class.java
        )
    }

    fun saveDentryMsg(dentryId: String, msgId: String): SignResponse<Boolean> {
        val request = NetworkRequest.Builder().setBaseUrl(gatewayUrl)
            .setPath("/api/dingdisk/v1/dentry/saveMsg")
            .addParam("dentryId", dentryId)
            .addParam("msgId", msgId)
            .build()
        return TaurusSdk.getService(NetworkService::class.java)!!.execute(
            request, Boolean::class.java
        )
    }

    /**
     * History versions are queried on a generic doc path, with bizApp fixed to dingdisk and the
     * dentry id passed as bizId.
     */
    fun listHistoryVersions(dentryId: String): SignResponse<HistoryVersionResponse> {
        val request = NetworkRequest.Builder().setPath("/doc/listHistoryVersion")
            .addParam("bizApp", "dingdisk")
            .addParam("bizId", dentryId)
            .build()

        return TaurusSdk.getService(NetworkService::class.java)!!.execute(
            request, HistoryVersionResponse::class.java
        )
    }

    /**
     * Identifies the entry by both its space id and its dentry id.
     */
    fun getPermissionGroup(spaceId: String, dentryId: String): SignResponse<PermissionGroupResponse> {
        val request = NetworkRequest.Builder().setPath("/api/dingdisk/v1/dentry/permissionGroup")
            .addParam("spaceId", spaceId)
            .addParam("dentryId", dentryId)
            .build()

        return TaurusSdk.getService(NetworkService::class.java)!!.execute<PermissionGroupResponse>(
            request, PermissionGroupResponse::class.java
        )
    }

    fun getSpaceDetail(spaceId: String): SignResponse<DiskSpace> {
        val request = NetworkRequest.Builder().setPath("/api/dingdisk/v1/space/detail")
            .addParam("spaceId", spaceId)
            .build()

        return TaurusSdk.getService(NetworkService::class.java)!!.execute<DiskSpace>(
            request, DiskSpace::class.java
        )
    }

    fun renameDentry(
        spaceId: String,
        dentryId: String,
        newName: String
    ): SignResponse<DiskFile> {
        val request = NetworkRequest.Builder().setPath("/api/dingdisk/v1/dentry/rename")
            .addParam("spaceId", spaceId)
            .addParam("dentryId", dentryId)
            .addParam("newName", newName)
            .build()

        return TaurusSdk.getService(NetworkService::class.java)!!.execute<DiskFile>(
            request, DiskFile::class.java
        )
    }
}
