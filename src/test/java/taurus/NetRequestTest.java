/*
 * Checks that when a second post is made while the first is still blocked in the client,
 * HttpHandler's getResponse yields the second post's answer. A proxy HttpClient records each
 * request's URI and body and signals the first arrival. It then blocks on a per-request latch
 * before echoing the body in upper case. The test releases the first post at once and the second
 * 500 ms later from another thread, then expects "SECOND" and both requests recorded in order.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk.core.net.http.HttpHandler;

/** The net layer: HttpHandler posts to the user and MAM servers. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

    /** A client that answers each post with its own body in upper case, once that post is let go. */
    private static HttpClient client(List<String> sent, CountDownLatch firstArrived, CountDownLatch[] release) {
        // Every HttpClient method lands in this handler, which treats args[0] as an HttpPost, so
        // only execute calls with a post as the first argument fit.
        return (HttpClient) Proxy.newProxyInstance(HttpClient.class.getClassLoader(), new Class[]{HttpClient.class},
                (proxy, method, args) -> {
                    HttpPost post = (HttpPost) args[0];
                    String body = EntityUtils.toString(post.getEntity());
                    // The index is read before add, so the first call waits on release[0] and the
                    // second on release[1]; the array only allows for two posts, and a third would
                    // throw ArrayIndexOutOfBoundsException.
                    int index = sent.size();
                    sent.add(post.getURI() + " " + body);
                    firstArrived.countDown();
                    // The timed await lets a request that is never released go on after 5 seconds,
                    // so the test cannot hang here.
                    release[index].await(5, TimeUnit.SECONDS);
                    BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
                    response.setEntity(new StringEntity(body.toUpperCase()));
                    return response;
                });
    }

    @Test
    public void secondPostWhileFirstRunsGetsItsOwnAnswer() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        CountDownLatch firstArrived = new CountDownLatch(1);
        CountDownLatch[] release = {new CountDownLatch(1), new CountDownLatch(1)};
        HttpHandler handler = new HttpHandler(client(sent, firstArrived, release),
                "http://user.example/u", "http://mam.example/m");

        handler.postToUserUrl("first".getBytes());
        // The first post is inside the client before the second is made, so the two requests
        // overlap.
        assertTrue(firstArrived.await(5, TimeUnit.SECONDS));
        handler.postToMamUrl("second".getBytes());
        // The first answer, "FIRST", becomes ready right away, while the second waits about 500 ms
        // more.
        release[0].countDown();
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            release[1].countDown();
        }).start();

        // This passes only if getResponse yields the later answer of the second post rather than
        // the earlier one of the first.
        assertEquals("SECOND", new String(handler.getResponse().data));
        assertEquals("http://user.example/u first", sent.get(0));
        assertEquals("http://mam.example/m second", sent.get(1));
    }
}
