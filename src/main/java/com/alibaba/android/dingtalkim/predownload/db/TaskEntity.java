/*
 * Maps one row of the image pre-download task table and builds such rows from chat image messages.
 * createFromMessage accepts only image messages that have a conversation. It stamps the create and
 * access times and marks the task not downloaded. It then stores either the marshalled SpaceDo of
 * an encrypted image or the JSON-encoded params and headers of a plain request.
 * decodeFromEncodeString turns a stored JSON string back into a map. Identity rests on uniqueKey:
 * equals compares it, and both the stored hash_code column and hashCode() derive from it.
 */
package com.alibaba.android.dingtalkim.predownload.db;

import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.MapFactory;
import taurus.StringUtils3;
import taurus.SpaceDoUtils;
import taurus.ErrorLogger;
import taurus.RequestEncoder;
import taurus.MessageUtils2;

@DBTable(name = TaskEntity.TBL_NAME)
public class TaskEntity extends BaseTableEntry {

    /**
     * 表名
     */
    public static final String TBL_NAME = "tb_predownload_task";

    /**
     * These are the values of the state column; createFromMessage always starts a task at
     * UN_DOWNLOAD.
     */
    static final int UN_DOWNLOAD = 0; // 未下载
    static final int DOWNLOADED = 1; // 下载成功
    private static final int HIT = 2; //命中
    private static final int COMMIT = 3; // 上报

    static final String STATE = "state";
    static final String CREATE_TIME = "create_time";
    static final String LAST_ACCESS_TIME = "last_access_time";
    static final String REQ_PARAMS_ENCODE = "req_params_encode";
    static final String REQ_HEADER_ENCODE = "req_header_encode";
    static final String GROUP_ID = "group_id";
    static final String UNIQUE_KEY = "unique_key";
    private static final String SPACE_DO_BYTES = "space_do";
    private static final String HASH_CODE = "hash_code";
    private static final String IS_ENCRYPT = "is_encrypt";


    /**
     * hashCode 索引
     */
    @DBColumn(uniqueIndexName = "idx_hash_code:1", name = HASH_CODE, nullable = false, sort = 1)
    private int hashCode;

    /**
     * uniqueKey 文件的唯一标识
     */
    @DBColumn(uniqueIndexName = "idx_unique_key:1", name = UNIQUE_KEY, nullable = false, sort = 2)
    public String uniqueKey;

    /**
     * IS_ENCRYPT 是否是为加密图片
     */
    @DBColumn(name = IS_ENCRYPT, sort = 3)
    public boolean isEncrypt;

    /**
     * spaceDo 加密图片的信息
     */
    @DBColumn(name = SPACE_DO_BYTES, sort = 4)
    public byte[] spaceDoBytes;

    /**
     * requestParamsEncode 非加密图片的请求参数信息
     */
    @DBColumn(name = REQ_PARAMS_ENCODE, sort = 5)
    public String requestParamsEncode;

    /**
     * requestHeaderEncode 非加密图片的请求头信息
     */
    @DBColumn(name = REQ_HEADER_ENCODE, sort = 6)
    public String requestHeaderEncode;

    /**
     * 最后访问时间
     */
    @DBColumn(name = LAST_ACCESS_TIME, sort = 7)
    public long lastAccessTime;

    /**
     * 下载 state
     */
    @DBColumn(name = STATE, sort = 8)
    public int state;

    /**
     * 创建时间
     */
    @DBColumn(name = CREATE_TIME, sort = 9)
    public long createTime;

    /**
     * 图片所属会话 id
     */
    @DBColumn(name = GROUP_ID, nullable = false, sort = 10)
    public String groupId;

    private Integer mHashCode;

    /**
     * This fills the indexed hash_code column with the same value hashCode() returns. An empty or
     * null key gives 0.
     */
    private static int computeHashCode(String uniqueKey) {
        if (!TextUtils.isEmpty(uniqueKey)) {
            return uniqueKey.hashCode();
        }
        return 0;
    }

    /**
     * 根据 Message 生成 TaskEntity
     */
    public static TaskEntity createFromMessage(Message message) {
        // Each rejected case logs its reason and returns null, so callers must handle a null task.
        if (message == null) {
            ErrorLogger.log("[createFromMessage] message = null");
            return null;
        }

        if (!MessageUtils2.isImageMessage(message)) {
            ErrorLogger.log("[createFromMessage] message is not image message");
            return null;
        }

        Conversation conversation = message.conversation();
        if (conversation == null) {
            ErrorLogger.log("[createFromMessage] conversation = null");
            return null;
        }

        // The access time is set equal to the create time, so a new task counts as accessed when
        // it is created.
        TaskEntity entity = new TaskEntity();
        entity.createTime = System.currentTimeMillis();
        entity.state = UN_DOWNLOAD;
        entity.lastAccessTime = entity.createTime;
        entity.groupId = conversation.conversationId();

        SpaceDo spaceDo = SpaceDoUtils.getSpaceDo(message);
        if (spaceDo != null) {
            // The SpaceDo is written as a Parcelable into a pooled Parcel, marshall turns it into
            // raw bytes for the space_do column, and the Parcel is then recycled.
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(spaceDo, 0);
            parcel.setDataPosition(0);
            entity.spaceDoBytes = parcel.marshall();
            parcel.recycle();
            entity.isEncrypt = true;
            // For encrypted images, the unique key is the image cache key built from the space id,
            // file id and file type.
            entity.uniqueKey = SpaceDoUtils.getImageCacheKey(spaceDo.spaceId, spaceDo.fileId, spaceDo.fileType);
            entity.hashCode = computeHashCode(entity.uniqueKey);
        } else {
            RequestEncoder.EncodedRequest encodedRequest = RequestEncoder.encode(message);
            // If neither a SpaceDo nor an encoded request is available, the entity is still
            // returned with no uniqueKey, isEncrypt false and hash_code 0.
            if (encodedRequest != null) {
                entity.isEncrypt = false;
                entity.uniqueKey = encodedRequest.uniqueKey;
                entity.hashCode = computeHashCode(entity.uniqueKey);
                entity.requestParamsEncode = convert2EncodeString(encodedRequest.params);
                entity.requestHeaderEncode = convert2EncodeString(encodedRequest.headers);
            }
        }

        return entity;
    }

    /**
     * 将数据库中存储的 encode 形式的 info 信息转换为 map
     *
     * @param info 查询到的 encode 形式的 info 信息
     * @return 转换后的 map
     */
    public static Map<String, String> decodeFromEncodeString(String info) {
        // A null or empty input gives null rather than an empty map.
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        Map<String, String> map = MapFactory.newMap();

        try {
            JSONObject jsonObject = new JSONObject(info);
            String key, value;
            int size = jsonObject.length();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                key = keys.next();
                value = jsonObject.optString(key);
                // Pairs with an empty key or an empty value are skipped. Example: {"a":"1","b":""}
                // decodes to a map holding only a=1.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                map.put(key, value);
            }
        } catch (JSONException e) {
            ErrorLogger.logError("[decodeFromEncodeString] error: ", e);
            map = null;
        }

        return map;
    }

    /**
     * 将 requestEncode 编码成 String
     *
     * @param info 图片请求的信息
     * @return 转换后的 requestEncode
     */
    private static String convert2EncodeString(Map<String, String> info) {
        // A null or empty map gives null, so no column ever stores "{}" from an empty input.
        if (info == null || info.isEmpty()) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        Set<Map.Entry<String, String>> infoSet = info.entrySet();
        String key, value;
        try {
            for (Map.Entry<String, String> item : infoSet) {
                if (item == null) {
                    continue;
                }
                key = item.getKey();
                value = item.getValue();
                // Entries with an empty key or value are left out, matching the skip rule in
                // decodeFromEncodeString.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            ErrorLogger.logError("[convert2EncodeString] error: ", e);
        }

        return jsonObject.toString();
    }

    /**
     * The hash is cached on first use from uniqueKey, so uniqueKey must be set before the entity
     * is hashed or added to a hash collection. A missing key gives 0.
     */
    @Override
    public int hashCode() {
        if (mHashCode != null) {
            return mHashCode;
        }

        if (!TextUtils.isEmpty(uniqueKey)) {
            mHashCode = uniqueKey.hashCode();
            return mHashCode;
        }

        mHashCode = 0;
        return mHashCode;
    }

    @Override
    public String toString() {
        return StringUtils3.concat(new String[]{"[TaskEntity] key = ", uniqueKey});
    }

    /**
     * Two tasks are equal when their uniqueKey strings match, including when both are null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof TaskEntity)) {
            return false;
        }

        TaskEntity task = (TaskEntity) o;
        return TextUtils.equals(task.uniqueKey, uniqueKey);
    }
}
