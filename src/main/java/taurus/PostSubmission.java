/*
 * Upload record for a post that serializes its fields to an org.json JSONObject for callers.
 */
package taurus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostSubmission {
    private long postId;
    private int bizType;
    private long bizId;
    private String postAvatarUrl;
    private String content;
    private int contentType;
    private long composedAt;
    private int status;
    private float progress;
    private String errorMsg;
    /**
     * Serialized as a JSON array; null and empty both become an empty array.
     */
    private long[] tags;
    private boolean isSubmissionType;//是否是答题类
    public long[] getTags() {
        return tags;
    }

    public String getPostAvatarUrl() {
        return postAvatarUrl;
    }

    public void setPostAvatarUrl(String postAvatarUrl) {
        this.postAvatarUrl = postAvatarUrl;
    }

    /**
     * Writes every field under its own name; tags is always present, e.g. {1,2} becomes [1,2] and
     * null becomes []. A JSONException is printed and the object is returned with whatever keys
     * were already put, so callers never get null.
     */
    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("status", this.status);
            object.put("progress", this.progress);
            object.put("errorMsg", this.errorMsg);
            object.put("postId", this.postId);
            object.put("bizType", this.bizType);
            object.put("bizId", this.bizId);
            object.put("postAvatarUrl", this.postAvatarUrl);
            object.put("content", this.content);
            object.put("contentType", this.contentType);
            object.put("composedAt", this.composedAt);

            JSONArray tags = new JSONArray();
            if (getTags() != null && getTags().length > 0){
                long[] tagArr = getTags();

                for (int  i = 0; i< tagArr.length; i++){
                    tags.put(tagArr[i]);
                }
            }

            object.put("tags", tags);
            object.put("isSubmissionType", this.isSubmissionType);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return object;
    }
}
