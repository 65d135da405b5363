/*
 * Sends synchronous HTTP requests to the AI agent server and turns every outcome into an
 * AIServerResponse. init reads the base URL from settings and builds a client with a 60-second
 * timeout. requestSync joins that base URL with the request path, runs the call on the calling
 * thread and parses a successful body as JSON into the type the request carries. Until init has
 * run the client is null, so requestSync ends in its catch branch. Error status codes, a missing
 * body and any thrown exception all come back as a default failed response rather than
 * propagating.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.taurus.ai.agent.kit.model.AIServerResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * AI Agent 网关
 */
public class AIAgentGateway {
    /**
     * Double-checked locking creates the single instance lazily; volatile keeps other threads from
     * seeing a half-built object.
     */
    private static volatile AIAgentGateway sInstance;

    /**
     *  AI Agent 服务地址
     */
    private static volatile String serverUrl = "";

    private static volatile HttpClient4 client;

    private AIAgentGateway() {
    }

    public static AIAgentGateway getInstance() {
        if (sInstance == null) {
            synchronized (AIAgentGateway.class) {
                if (sInstance == null) {
                    sInstance = new AIAgentGateway();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        // The base URL is put in front of each request path, e.g. base +
        // "/runtime/api/agent/stt.json"; calling init again replaces both the URL and the client.
        serverUrl = SettingUtil.getString2(ResourceIds9.string.aiVoiceToTextServerUrl);
        client = new HttpClient4.HttpClientBuilder()
                .setTimeout(60L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Blocks the calling thread until the server answers or the 60-second client timeout expires.
     */
    public <T> AIServerResponse<T> requestSync(AIServerRequest<T> aiServerRequest) {
        try {
            HttpRequest4 request = new HttpRequest4.HttpRequestBuilder().url(serverUrl + aiServerRequest.getPath())
                .method(aiServerRequest.getMethod(), aiServerRequest.getBody())
                .build();

            HttpResponse3 response = client.newCall(request).execute();


            if (response.isSuccessful()) {
                ResponseBody responseBody = response.getBody();

                if (responseBody == null) {
                    return AIServerResponse.defaultFailedResponse();
                } else {
                    String content = responseBody.string();

                    // 构造服务器返回的通用响应类
                    TypeReference<AIServerResponse<T>> typeReference = new TypeReference<AIServerResponse<T>>(
                        aiServerRequest.getResponseType()) {};
                    // The TypeReference is built with the request's Class as its type argument, so
                    // fastjson fills the generic data with T; malformed JSON throws and is turned
                    // into a default failure by the catch below.
                    AIServerResponse<T> res = JSON.parseObject(content, typeReference);

                    return res;

                }

            } else {
                // String.valueOf never yields an empty string here, so only an empty message leads
                // to the generic failure; otherwise the status code and message are passed on.
                String code = String.valueOf(response.getCode());
                String message = response.getMessage();

                TaurusLogger2.logError("AIAgentGateway", "request " + request.getRequest().url() + ", failed. code=" + code + ", msg=" + message);

                if (StringUtils4.isEmpty(code) || StringUtils4.isEmpty(message)) {
                    return AIServerResponse.defaultFailedResponse();
                } else {
                    return AIServerResponse.defaultFailedResponse(code, message);
                }
            }
        } catch (Exception e1) {
            // Covers network errors and timeouts as well as parse errors, so callers never see an
            // exception from this method.
            TaurusLogger2.logException("AIAgentGateway", "requestSync failed.", e1);
            return AIServerResponse.defaultFailedResponse();
        }
    }


}
