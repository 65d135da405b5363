/*
 * Tests that ARouterDegradeService hands a lost route to a RouteInterceptor held in the registry.
 * setUp initialises TaurusSdk and registers a new ServiceRegistryImpl as the ServiceRegistry2
 * service. The helper builds interceptors that accept one exact path, report a fixed priority and,
 * when interrupted, add their name to handled. Each test then checks which names were recorded.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.service.ARouterDegradeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The web and cloud-document activators hand their route interceptors to
 * ServiceRegistry2.registerProvider; the router's degrade service finds them through getAll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteInterceptorRegistryTest {

    /**
     * JUnit makes a new test instance per test, so this list starts empty in each one.
     */
    private final List<String> handled = new ArrayList<>();
    private Application app;
    private ServiceRegistry2 registry;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // Each test registers a new, empty registry, so interceptors from one test are not in the
        // next.
        registry = new ServiceRegistryImpl();
        TaurusSdk.registerService(ServiceRegistry2.class, registry);
    }

    @Test
    public void interceptorGivenToRegisterProviderTakesTheLostRoute() {
        // Priority -1 is below zero, yet the interceptor still takes the route.
        registry.registerProvider(RouteInterceptor.class, interceptor("preview", "/action/doc/preview", -1));
        new ARouterDegradeService().onLost(app, new Postcard("/action/doc/preview", "action"));
        assertEquals(Collections.singletonList("preview"), handled);
    }

    @Test
    public void aHigherInterceptorThatDeclinesLeavesTheRouteToTheNext() {
        registry.register(RouteInterceptor.class, interceptor("other", "/other/page", 10));
        registry.registerProvider(RouteInterceptor.class, interceptor("h5", "/open/h5", 1));
        // Both h5 and fallback accept /open/h5, but only h5, at priority 1, is recorded. The
        // higher one handles the route, and fallback at 0 is never interrupted.
        registry.registerProvider(RouteInterceptor.class, interceptor("fallback", "/open/h5", 0));
        new ARouterDegradeService().onLost(app, new Postcard("/open/h5", "open"));
        assertEquals(Collections.singletonList("h5"), handled);
    }

    private RouteInterceptor interceptor(final String name, final String path, final int priority) {
        return new RouteInterceptor() {
            @Override
            public boolean intercept(Context context, Postcard target) {
                // Acceptance is an exact path match, so "other" declines /open/h5 whatever its
                // priority.
                return path.equals(target.getPath());
            }

            @Override
            public void onInterrupt(Context context, Postcard target) {
                handled.add(name);
            }

            @Override
            public int getPriority() {
                return priority;
            }
        };
    }
}
