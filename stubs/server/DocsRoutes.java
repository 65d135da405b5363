// Stand-in for the cloud disk's part of the app's server (not here): the disk's gateway paths
// (/api/dingdisk/v1/*, /doc/listHistoryVersion) answered from the run's records, and the upload
// host's file paths (/r/FileUpload, /r/File) keeping each uploaded file and serving it back, and
// the chunked upload (/log/upload/transaction, /log/upload/chunk) that the app's media uploader uses,
// and the watermark camera's templates (/bip/watermark/template/query).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The disk's paths. Records: "docs.space" (id, belongId, spaceType, name), "docs.dentry" (a file:
 * id, spaceId, parentId, name, extension, mediaId, size, createTime, modifiedTime, versions, msgId
 * of the chat message it is linked to) and
 * "docs.media" (an uploaded file: id is its media id, path the file kept on this machine) and
 * "docs.upload" (a chunked upload under way: file name, size, chunk count and the chunks received)
 * and "docs.doc" (a document opened online: dentryId, type, progressVal, docUrl; an edit that was
 * quit: quit, notify, bizScene, bizId, bizInfo) and
 * "docs.watermark" (a watermark camera's template: id, position, checkTime in minutes, wmContents).
 */
public class DocsRoutes implements AppServer.Routes {

    private static final String SPACE = "docs.space";
    private static final String DENTRY = "docs.dentry";
    private static final String MEDIA = "docs.media";
    private static final String UPLOAD = "docs.upload";
    private static final String DOC = "docs.doc";
    private static final String WATERMARK = "docs.watermark";

    @Override
    public void register(AppServer server) {
        // A space of a type for its owner (belongId): the one kept, or a new one.
        server.onPrefix(null, "/api/dingdisk/v1/space/", request -> {
            String path = request.path();
            if (path.equals("/api/dingdisk/v1/space/detail")) {
                JSONObject space = request.records().find(SPACE, request.param("spaceId"));
                if (space == null) {
                    return Reply.error("13020001", "no such space: " + request.param("spaceId"));
                }
                JSONObject detail = new JSONObject(new LinkedHashMap<String, Object>());
                detail.put("spaceId", space.getString("id"));
                detail.put("name", space.getString("name"));
                detail.put("spaceType", space.getIntValue("spaceType"));
                return Reply.ok(detail);
            }
            if (!path.endsWith("/get")) {
                return Reply.error("404", "no such path: " + path);
            }
            String type = path.substring("/api/dingdisk/v1/space/".length(), path.length() - "/get".length());
            return Reply.ok(JSON.toJSONString(spaceId(request.records(), type, request.param("belongId"))));
        });

        // An app's space in a tenant (the calendar's "one-calendar", where events' attachments are
        // uploaded): the one kept, or a new one.
        server.on(null, "/api/v1/space/app/create", request ->
                Reply.ok(JSON.toJSONString(spaceId(request.records(), request.param("appName"), request.param("tenantId")))));

        // A watermark camera's template, with the server's clock (seconds) that the app checks its
        // own against.
        server.on(null, "/bip/watermark/template/query", request -> {
            JSONObject template = request.records().find(WATERMARK, request.param("templateId"));
            if (template == null) {
                return Reply.dataError("404", "no such template: " + request.param("templateId"));
            }
            JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
            data.put("sysCurrentTime", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("position", template.getString("position"));
            JSONObject rules = new JSONObject(new LinkedHashMap<String, Object>());
            rules.put("checkTime", template.getString("checkTime"));
            data.put("rules", rules);
            data.put("wmContents", template.getJSONArray("wmContents"));
            return Reply.data(data);
        });

        // A file uploaded to the media store, entered into a folder of a space.
        server.on(null, "/api/dingdisk/v1/dentry/add", request -> {
            if (isEmpty(request.param("spaceId")) || isEmpty(request.param("name")) || isEmpty(request.param("mediaId"))) {
                return Reply.error("13023001", "spaceId, name and mediaId are needed");
            }
            return Reply.ok(add(request, request.param("spaceId"), isEmpty(request.param("folderId")) ? "0" : request.param("folderId")));
        });

        // A file sent in a chat (type "im", belongId the conversation): entered at the root of the
        // business's space, made on first use.
        server.on(null, "/api/v1/dentry/addWithBiz", request -> {
            if (isEmpty(request.param("type")) || isEmpty(request.param("belongId")) || isEmpty(request.param("name"))
                    || isEmpty(request.param("mediaId"))) {
                return Reply.error("13023001", "type, belongId, name and mediaId are needed");
            }
            return Reply.ok(add(request, spaceId(request.records(), request.param("type"), request.param("belongId")), "0"));
        });

        // A file saved as a copy into a folder of another space (a chat's space when a file is sent
        // to a chat): the target space is given by its id, or by its type and owner (the one kept,
        // or a new one); the copy keeps the media and gets a free name in the folder.
        server.on(null, "/api/dingdisk/v1/dentry/saveAs", request -> {
            JSONObject source = request.records().find(DENTRY, request.param("sourceDentryId"));
            if (source == null) {
                return Reply.error("13023000", "no such file: " + request.param("sourceDentryId"));
            }
            String spaceId = request.param("targetSpaceId");
            if (isEmpty(spaceId)) {
                String type = request.param("targetType");
                String belongId = request.param("targetBelongId");
                if (isEmpty(type) || isEmpty(belongId)) {
                    return Reply.error("13023001", "a target space is needed");
                }
                spaceId = spaceId(request.records(), type, belongId);
            } else if (request.records().find(SPACE, spaceId) == null) {
                return Reply.error("13020001", "no such space: " + spaceId);
            }
            String parentId = isEmpty(request.param("targetFolderId")) ? "0" : request.param("targetFolderId");
            JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(file(source)));
            copy.remove("id");
            copy.put("spaceId", spaceId);
            copy.put("parentId", parentId);
            copy.put("name", freeName(request.records(), spaceId, parentId, source.getString("name")));
            return Reply.ok(addFile(request, copy));
        });

        server.on(null, "/api/dingdisk/v1/dentry/info", request -> {
            JSONObject dentry = dentry(request, request.param("id"));
            return dentry == null ? Reply.error("13023000", "no such file: " + request.param("id")) : Reply.ok(file(dentry));
        });

        // The files of a folder (parentId, the space's root "0" when none is given), oldest first.
        server.on(null, "/api/dingdisk/v1/dentry/list", request -> {
            String spaceId = request.param("spaceId");
            String parentId = isEmpty(request.param("parentId")) ? "0" : request.param("parentId");
            List<JSONObject> files = new ArrayList<>();
            for (JSONObject dentry : request.records().list(DENTRY)) {
                if (dentry.getString("spaceId").equals(spaceId) && dentry.getString("parentId").equals(parentId)) {
                    files.add(file(dentry));
                }
            }
            return Reply.ok(files);
        });

        // What the user may do with a file: its creator everything, anyone else preview and read.
        server.on(null, "/api/dingdisk/v1/dentry/permissionGroup", request -> {
            JSONObject dentry = dentry(request, request.param("dentryId"));
            if (dentry == null) {
                return Reply.error("13023000", "no such file: " + request.param("dentryId"));
            }
            Records.Account account = request.account();
            JSONArray operations = new JSONArray();
            operations.add("PREVIEW");
            operations.add("READ");
            if (account != null && String.valueOf(account.accountId).equals(dentry.getString("creatorId"))) {
                operations.add("DOWNLOAD");
                operations.add("EDIT");
                operations.add("SHARE");
            }
            JSONObject group = new JSONObject(new LinkedHashMap<String, Object>());
            group.put("operationList", operations);
            return Reply.ok(group);
        });

        server.on(null, "/api/dingdisk/v1/dentry/rename", request -> {
            JSONObject dentry = dentry(request, request.param("dentryId"));
            if (dentry == null) {
                return Reply.error("13023000", "no such file: " + request.param("dentryId"));
            }
            String newName = request.param("newName");
            if (isEmpty(newName)) {
                return Reply.error("13023001", "newName is needed");
            }
            dentry.put("name", freeName(request.records(), dentry.getString("spaceId"), dentry.getString("parentId"), newName));
            dentry.put("modifiedTime", System.currentTimeMillis());
            return Reply.ok(file(dentry));
        });

        // A file sent in a chat linked to the message it was sent in.
        server.on(null, "/api/dingdisk/v1/dentry/saveMsg", request -> {
            JSONObject dentry = dentry(request, request.param("dentryId"));
            if (dentry == null || isEmpty(request.param("msgId"))) {
                return Reply.error("13023000", "no such file or message: " + request.param("dentryId"));
            }
            dentry.put("msgId", request.param("msgId"));
            return Reply.ok(true);
        });

        server.on(null, "/api/dingdisk/v1/dentry/delete", request -> {
            List<String> ids = ids(request);
            if (ids.isEmpty()) {
                return Reply.error("13023001", "ids are needed");
            }
            for (String id : ids) {
                if (dentry(request, id) == null) {
                    return Reply.error("13023000", "no such file: " + id);
                }
            }
            for (String id : ids) {
                request.records().remove(DENTRY, id);
            }
            return Reply.ok(true);
        });

        // The online preview (or edit) of a file: the converter is not here, so the document is
        // "converted" at once into the stand-in's view page (/doc/view, naming the file), kept as a
        // "docs.doc" record (dentryId, type, progressVal, docUrl) whose id is the docUuid the app
        // then polls.
        server.on(null, "/api/dingdisk/v1/doc/operate", request -> {
            JSONObject dentry = dentry(request, request.param("dentryId"));
            if (dentry == null) {
                return Reply.error("13023000", "no such file: " + request.param("dentryId"));
            }
            Records.Account account = request.account();
            boolean creator = account != null && String.valueOf(account.accountId).equals(dentry.getString("creatorId"));
            JSONObject doc = new JSONObject(new LinkedHashMap<String, Object>());
            doc.put("dentryId", dentry.getString("id"));
            doc.put("type", request.param("type"));
            doc.put("progressVal", 100);
            request.records().add(DOC, doc);
            doc.put("docUrl", "http://" + AppServer.HOST + ":" + AppServer.GATEWAY_PORT + "/doc/view?docUuid=" + doc.getString("id"));
            JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
            reply.put("docUuid", doc.getString("id"));
            reply.put("docUrl", doc.getString("docUrl"));
            reply.put("progressVal", doc.getIntValue("progressVal"));
            reply.put("canPreview", true);
            reply.put("canEdit", creator);
            reply.put("canEditV2", creator);
            reply.put("canSettingEditPermission", creator);
            return Reply.ok(reply);
        });

        // The end of an online edit: the document's record keeps that it was quit, by which business
        // (bizScene, bizId: the file, bizInfo: a chat's message) and whether that was to be told.
        server.on(null, "/doc/quitEdit", request -> {
            JSONObject doc = request.records().find(DOC, request.param("docUuid"));
            if (doc == null || !"edit".equals(doc.getString("type"))) {
                return Reply.error("13023000", "no document being edited: " + request.param("docUuid"));
            }
            doc.put("quit", true);
            doc.put("notify", Boolean.parseBoolean(request.param("notify")));
            doc.put("bizScene", request.param("bizScene"));
            doc.put("bizId", request.param("bizId"));
            doc.put("bizInfo", request.param("bizInfo"));
            return Reply.ok(doc.getString("id"));
        });

        // The view page of a document opened online: the file's name, extension and size.
        server.on("GET", "/doc/view", request -> {
            JSONObject doc = request.records().find(DOC, request.param("docUuid"));
            JSONObject dentry = doc == null ? null : request.records().find(DENTRY, doc.getString("dentryId"));
            if (dentry == null) {
                return Reply.error("404", "no such document: " + request.param("docUuid")).status(404);
            }
            String html = "<html><head><title>" + dentry.getString("name") + "</title></head><body><h1>"
                    + dentry.getString("name") + "</h1><p>" + dentry.getString("extension") + ", "
                    + dentry.getLongValue("size") + " bytes</p></body></html>";
            return Reply.raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        // The progress of a document's conversion, from its record.
        server.on(null, "/doc/queryProgress", request -> {
            JSONObject doc = request.records().find(DOC, request.param("docUuid"));
            if (doc == null) {
                return Reply.error("13023000", "no such document: " + request.param("docUuid"));
            }
            JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
            reply.put("progressVal", doc.getIntValue("progressVal"));
            reply.put("docUrl", doc.getString("docUrl"));
            reply.put("onlinePreviewFail", false);
            return Reply.ok(reply);
        });

        // The versions of a file, newest first.
        server.on(null, "/doc/listHistoryVersion", request -> {
            JSONObject dentry = request.records().find(DENTRY, request.param("bizId"));
            if (dentry == null) {
                return Reply.error("13023000", "no such file: " + request.param("bizId"));
            }
            JSONArray versions = new JSONArray();
            JSONArray kept = dentry.getJSONArray("versions");
            for (int i = kept.size() - 1; i >= 0; i--) {
                versions.add(kept.get(i));
            }
            JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
            reply.put("spaceId", dentry.getString("spaceId"));
            reply.put("historyVersions", versions);
            reply.put("bizId", dentry.getString("id"));
            reply.put("docName", dentry.getString("name"));
            reply.put("suffix", dentry.getString("extension"));
            return Reply.ok(reply);
        });

        // The upload host: each file part of the body is kept as a file under a new media id.
        server.onPrefix("POST", "/r/FileUpload", request -> {
            JSONArray kept = new JSONArray();
            for (Request.Part part : request.parts()) {
                if (part.fileName != null) {
                    kept.add(keep(request, part.fileName, part.contentType, part.data));
                }
            }
            if (kept.isEmpty() && request.body().length > 0) {
                kept.add(keep(request, request.param("fileName"), request.header("Content-Type"), request.body()));
            }
            if (kept.isEmpty()) {
                return Reply.error("13024001", "no file in the upload");
            }
            return Reply.ok(kept.size() == 1 ? kept.get(0) : kept);
        });

        // A chunked upload: without upload_id a transaction opens (the answer carries its id); with
        // it the transaction closes, and the chunks, all received, are kept as one file.
        server.on("GET", "/log/upload/transaction", request -> {
            String uploadId = request.param("upload_id");
            if (isEmpty(uploadId)) {
                JSONObject upload = new JSONObject(new LinkedHashMap<String, Object>());
                upload.put("fileName", request.param("file_name"));
                upload.put("fileSize", parseLong(request.param("file_size")));
                upload.put("chunkNumbers", (int) parseLong(request.param("chunk_numbers")));
                upload.put("chunks", new JSONObject());
                request.records().add(UPLOAD, upload);
                JSONObject content = new JSONObject(new LinkedHashMap<String, Object>());
                content.put("uploadId", upload.getString("id"));
                return Reply.json(uploadReply(true, "0", null, content));
            }
            JSONObject upload = request.records().find(UPLOAD, uploadId);
            if (upload == null) {
                return Reply.json(uploadReply(false, "13024002", "no such upload: " + uploadId, null));
            }
            JSONObject chunks = upload.getJSONObject("chunks");
            java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
            for (int sequence = 1; sequence <= upload.getIntValue("chunkNumbers"); sequence++) {
                String chunk = chunks.getString(String.valueOf(sequence));
                if (chunk == null) {
                    return Reply.json(finishReply(1, null, "chunk " + sequence + " was not received"));
                }
                data.write(Files.readAllBytes(new File(chunk).toPath()));
            }
            if (data.size() != upload.getLongValue("fileSize")) {
                return Reply.json(finishReply(2, null, "received " + data.size() + " bytes of " + upload.getLongValue("fileSize")));
            }
            request.records().remove(UPLOAD, uploadId);
            JSONObject media = keep(request, upload.getString("fileName"), null, data.toByteArray());
            return Reply.json(finishReply(0, media.getString("mediaId"), null));
        });

        // One chunk of an open upload, numbered from 1: the bytes are the multipart part "media".
        server.on("POST", "/log/upload/chunk", request -> {
            JSONObject upload = request.records().find(UPLOAD, request.param("upload_id"));
            int sequence = (int) parseLong(request.param("chunk_sequence"));
            Request.Part media = request.part("media");
            if (upload == null || sequence < 1 || sequence > upload.getIntValue("chunkNumbers") || media == null) {
                return Reply.json(chunkReply("13024003", "no such upload or chunk: " + request.param("upload_id") + " " + sequence));
            }
            File chunk = File.createTempFile("chunk-", "-" + sequence);
            chunk.deleteOnExit();
            Files.write(chunk.toPath(), media.data);
            upload.getJSONObject("chunks").put(String.valueOf(sequence), chunk.getAbsolutePath());
            return Reply.json(chunkReply("0", "ok"));
        });

        // A download: the bytes kept under the media id (mediaId parameter or the path's last part).
        server.onPrefix("GET", "/r/File", request -> {
            String mediaId = request.param("mediaId");
            if (isEmpty(mediaId)) {
                mediaId = request.path().substring(request.path().lastIndexOf('/') + 1);
            }
            JSONObject media = request.records().find(MEDIA, mediaId);
            if (media == null) {
                return Reply.error("404", "no such media: " + mediaId).status(404);
            }
            return Reply.raw(media.getString("contentType"), Files.readAllBytes(new File(media.getString("path")).toPath()));
        });
    }

    private static JSONObject keep(Request request, String name, String contentType, byte[] data) throws Exception {
        File file = File.createTempFile("upload-", "-" + (name == null ? "file" : new File(name).getName()));
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        JSONObject media = new JSONObject(new LinkedHashMap<String, Object>());
        media.put("id", "@disk" + request.records().nextId());
        media.put("fileName", name);
        media.put("contentType", contentType == null ? "application/octet-stream" : contentType);
        media.put("size", data.length);
        media.put("path", file.getAbsolutePath());
        request.records().add(MEDIA, media);
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.put("mediaId", media.getString("id"));
        reply.put("fileName", name);
        reply.put("size", data.length);
        return reply;
    }

    /** The opening answer of a chunked upload, read as a whole body: errorCode "0" and the content. */
    private static JSONObject uploadReply(boolean success, String errorCode, String errorMsg, JSONObject content) {
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.put("success", success);
        reply.put("errorCode", errorCode);
        reply.put("errorMsg", errorMsg);
        reply.put("content", content);
        return reply;
    }

    /** The closing answer: the call succeeded; the content's errCode is 0 when the file was taken. */
    private static JSONObject finishReply(int errCode, String mediaId, String errorMsg) {
        JSONObject content = new JSONObject(new LinkedHashMap<String, Object>());
        content.put("errCode", errCode);
        content.put("mediaId", mediaId);
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.put("success", true);
        reply.put("errorMsg", errorMsg);
        reply.put("content", content);
        return reply;
    }

    private static JSONObject chunkReply(String errcode, String errMsg) {
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.put("errcode", errcode);
        reply.put("errMsg", errMsg);
        return reply;
    }

    /** The file request names (its name, mediaId and size) entered into the folder of the space. */
    private static JSONObject add(Request request, String spaceId, String parentId) {
        String name = request.param("name");
        JSONObject dentry = new JSONObject(new LinkedHashMap<String, Object>());
        dentry.put("spaceId", spaceId);
        dentry.put("parentId", parentId);
        dentry.put("name", freeName(request.records(), spaceId, parentId, name));
        int dot = name.lastIndexOf('.');
        dentry.put("extension", dot < 0 ? "" : name.substring(dot + 1));
        dentry.put("mediaId", request.param("mediaId"));
        dentry.put("size", parseLong(request.param("size")));
        dentry.put("encrypted", false);
        return addFile(request, dentry);
    }

    /** Keeps a new file, made now by the caller with its first version, and answers it as the app reads it. */
    private static JSONObject addFile(Request request, JSONObject dentry) {
        long now = System.currentTimeMillis();
        dentry.put("createTime", now);
        dentry.put("modifiedTime", now);
        Records.Account creator = request.account();
        dentry.put("creatorId", creator == null ? null : String.valueOf(creator.accountId));
        request.records().add(DENTRY, dentry);
        JSONArray versions = new JSONArray();
        versions.add(version(dentry, 1, request));
        dentry.put("versions", versions);
        return file(dentry);
    }

    /** The id of the space of a type for its owner (belongId): the one kept, or a new one. */
    private static String spaceId(Records records, String type, String belongId) {
        for (JSONObject space : records.list(SPACE)) {
            if (type.equals(space.getString("type")) && String.valueOf(belongId).equals(space.getString("belongId"))) {
                return space.getString("id");
            }
        }
        JSONObject space = new JSONObject(new LinkedHashMap<String, Object>());
        space.put("type", type);
        space.put("belongId", belongId);
        space.put("name", type + " " + belongId);
        space.put("spaceType", spaceType(type));
        records.add(SPACE, space);
        return space.getString("id");
    }

    private static JSONObject dentry(Request request, String id) {
        JSONObject dentry = request.records().find(DENTRY, id);
        String spaceId = request.param("spaceId");
        return dentry == null || (spaceId != null && !spaceId.equals(dentry.getString("spaceId"))) ? null : dentry;
    }

    /** The dentry as the app's DiskFile reads it (without the kept versions). */
    private static JSONObject file(JSONObject dentry) {
        JSONObject file = new JSONObject(new LinkedHashMap<String, Object>(dentry));
        file.remove("versions");
        return file;
    }

    private static JSONObject version(JSONObject dentry, int number, Request request) {
        JSONObject version = new JSONObject(new LinkedHashMap<String, Object>());
        version.put("docHistoryUuid", dentry.getString("id") + "-" + number);
        version.put("versionNum", number);
        version.put("docName", dentry.getString("name"));
        version.put("docSize", dentry.getLongValue("size"));
        version.put("gmtCreateTime", dentry.getLongValue("modifiedTime"));
        Records.Account account = request.account();
        version.put("createUserId", account == null ? null : String.valueOf(account.accountId));
        version.put("spaceId", dentry.getString("spaceId"));
        return version;
    }

    /** The name, or "name (n).ext" with the first n no file of the folder has. */
    private static String freeName(Records records, String spaceId, String parentId, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String extension = dot < 0 ? "" : name.substring(dot);
        String candidate = name;
        for (int n = 1; taken(records, spaceId, parentId, candidate); n++) {
            candidate = base + " (" + n + ")" + extension;
        }
        return candidate;
    }

    private static boolean taken(Records records, String spaceId, String parentId, String name) {
        for (JSONObject dentry : records.list(DENTRY)) {
            if (dentry.getString("spaceId").equals(spaceId) && dentry.getString("parentId").equals(parentId)
                    && dentry.getString("name").equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> ids(Request request) {
        List<String> ids = new ArrayList<>();
        String value = request.param("ids");
        if (isEmpty(value)) {
            return ids;
        }
        if (value.trim().startsWith("[")) {
            for (Object id : JSON.parseArray(value)) {
                ids.add(String.valueOf(id));
            }
        } else {
            for (String id : value.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static int spaceType(String type) {
        switch (type) {
            case "org":
                return 1;
            case "operator":
                return 2;
            case "group":
                return 3;
            case "im":
                return 4;
            default:
                return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
