/*
 * Builds a synchronous HttpClient4 call from a request context and wraps it as a BaseCall whose
 * result is a LazyResponse. createCall handles two shapes. A POST file upload turns one Base64
 * field into a multipart file part and moves the other params into the URL query. A GET puts all
 * params into the query. The query-param map is sent as headers for every method, while other
 * methods and POST param types get neither a body nor query changes.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestCall extends BaseCall {
    public HttpCall call;
    /**
     * @param requestContext 请求上下文
     */
    public RequestCall(RequestContext2 requestContext,HttpCall call) {
        super(requestContext);
        this.call = call;
        init();
    }

    @Override
    protected ResponseData2 doRequest() throws Exception {
        // The body is not read here; LazyResponse reads it on the first getBody.
        HttpResponse3 response = this.call.execute();
        return new LazyResponse(response);
    }

    public static RequestCall createCall(RequestContext2 newRequest,HttpClient4 client){
        Map<String, Object> postParams = newRequest.getParams();
        RequestConfig2 requestParams = newRequest.getRequestInfo();

        RequestMethod requestMethod = requestParams.getRequestMethod();
        StringBuilder postUrl = new StringBuilder(requestParams.getHost());
        HttpRequest4.HttpRequestBuilder builder = new HttpRequest4.HttpRequestBuilder();
        switch (requestMethod) {
            case Post:
                ParamType paramType = requestParams.getParamType();
                switch (paramType) {
                    case file:
                        // Only FileByte and FileName are special keys; every other entry becomes a
                        // text param.
                        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                        if (postParams != null) {
                            byte[] fileData = null;
                            String filename = "";
                            //拼接FormData类型的参数与值
                            HashMap<String,String> textMap = new HashMap<>();
                            for (Map.Entry<String, Object> entry : postParams.entrySet()) {
                                Object value = entry.getValue();
                                if(TextUtils.equals("FileByte",entry.getKey())){
                                    // Base64.decode throws IllegalArgumentException on malformed
                                    // input, which propagates out of createCall.
                                    fileData = Base64.decode(value.toString(),Base64.DEFAULT);
                                }else if (TextUtils.equals("FileName",entry.getKey())){
                                    filename = value.toString();
                                }else {
                                    textMap.put(entry.getKey(), entry.getValue().toString());
                                }
                            }
                            // Without a FileByte entry no body is set, though text params still go
                            // into the URL.
                            if(fileData!=null){
                                // The file goes in a single form part named media, typed
                                // application/x-gzip, with FileName as filename or an empty one
                                // when absent.
                                RequestBody fileBody = RequestBody.create(MediaType.parse("application/x-gzip"), fileData);
                                String contentDisposition = String.format("form-data; name=\"media\"; filename=\"%s\"",filename);
                                multipartBuilder
                                        .setType(MultipartBody.FORM)
                                        .addPart(Headers.of("Content-Disposition",contentDisposition),fileBody);

                                builder.setBody(multipartBuilder.build());
                            }
                            if (!textMap.isEmpty()) {
                                // Uses '&' when the host already has a query, e.g. host a?x=1 with
                                // {k=v} becomes a?x=1&k=v. Keys and values are URL-encoded.
                                if (postUrl.lastIndexOf("?") == -1) {
                                    postUrl.append('?');
                                } else {
                                    postUrl.append('&');
                                }

                                // textMap is a HashMap, so the order of the appended pairs is not
                                // fixed.
                                Iterator<Map.Entry<String, String>> iterator = textMap.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> entry = iterator.next();
                                    postUrl.append(Uri.encode(entry.getKey()));
                                    postUrl.append('=');
                                    postUrl.append(Uri.encode(entry.getValue()));
                                    if (iterator.hasNext()) {
                                        postUrl.append('&');
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case Get:
                // Unlike the file branch, an empty map still appends the separator, e.g. host h
                // with no params becomes h?. Null values are written as the text null.
                if (postParams != null) {
                    if (postUrl.lastIndexOf("?") == -1) {
                        postUrl.append('?');
                    } else {
                        postUrl.append('&');
                    }

                    Iterator<Map.Entry<String, Object>> iterator = postParams.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        postUrl.append(Uri.encode(entry.getKey()));
                        postUrl.append('=');
                        postUrl.append(Uri.encode(String.valueOf(entry.getValue())));
                        if (iterator.hasNext()) {
                            postUrl.append('&');
                        }
                    }
                }
                builder.get();
                break;
            default:
                break;
        }
        // The request's query-param map is sent as HTTP headers, not as URL params.
        Map<String, String> headers = newRequest.getQueryParams();
        if (headers != null) {
            builder.setHeaders(Headers.of(headers));
        }

        // The URL is set only after the method branch has finished appending to postUrl.
        HttpCall call = client.newCall(builder.setUrl(postUrl.toString()).build());
        return new RequestCall(newRequest,call);
    }
}
