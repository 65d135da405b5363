/*
 * A dispatcher whose tasks convert and parse through OAuth2GatewayInterceptor. It also implements
 * DocSignMarker, and adds non-null transformers to the shared registry.
 */
package taurus;

public class NetworkHandlerB extends NetworkDispatcher implements DocSignMarker {

    @Override
    protected void prepare(SignTask task) {
        task.execute(new OAuth2GatewayInterceptor());
    }

    @Override
    public void addInterceptor(Transformer interceptor) {
        if (interceptor == null) return;
        InterceptorRegistry.getInstance().addListener(interceptor);
    }
}
