/*
 * Uploads a recorded audio file for speech-to-text. It builds a multipart form with the uid, the
 * current session access token and the file. It sends the form as a POST to the stt.json path
 * through AIAgentGateway and returns the server's string result. Any exception while building the
 * request gives a default failed response.
 */
package taurus;

import com.alibaba.taurus.ai.agent.kit.model.AIServerResponse;

import java.io.File;

/**
 * Agent API 接口
 */
public class AgentApi {
    // 语音转文字
    public static AIServerResponse<String> voiceToText(String uid, String filePath) {
        try {
            // A null uid is sent as an empty form field rather than left out.
            if (uid == null) {
                uid = "";
            }
            File audioFile = new File(filePath);

            // The file part is always labelled "video/mp4", whatever the file's extension.
            MultipartFormBody body = new MultipartFormBody.Builder()
                .setType(MultipartFormBody.FORM)
                .addFormDataPart("uid", uid)
                .addFormDataPart("accessToken", SessionManager.getInstance().getTokenInfo().accessToken)
                .addFormDataPart("file", audioFile.getName(), HttpRequestBody.create(
                    audioFile, HttpMediaType.parse("video/mp4")))
                .build();

            String path = "/runtime/api/agent/stt.json";
            AIServerRequest<String> request = new AIServerRequest.AIServerRequestBuilder<String>(
                path, String.class).setMethod("POST")
                .setBody(body)
                .build();

            // Blocks the caller's thread for the whole upload and response.
            return AIAgentGateway.getInstance().requestSync(request);
        } catch (Exception e1) {
            TaurusLogger2.logException("AgentApi", "voiceToText failed.", e1);
            return AIServerResponse.defaultFailedResponse();
        }
    }
}
