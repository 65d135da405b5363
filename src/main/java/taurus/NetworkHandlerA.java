/*
 * A dispatcher whose tasks convert and parse through AecpGatewayInterceptor. Added transformers go
 * to the shared registry, and nulls are ignored.
 */
package taurus;

public class NetworkHandlerA extends NetworkDispatcher {

    @Override
    protected void prepare(SignTask task) {
        task.execute(new AecpGatewayInterceptor());
    }

    @Override
    public void addInterceptor(Transformer interceptor) {
        if (interceptor == null) return;
        InterceptorRegistry.getInstance().addListener(interceptor);
    }
}
