/*
 * Produces a ResultWrapper2 from ResolveParams, which bundle URL, request context, cancelable
 * session and a prepare step.
 */
package taurus;

public interface RequestResolver {
    interface ResolveParams {
        ResultWrapper2 prepare(RequestContext2 context);
        Cancelable getSession();
        String getUrl();
        RequestContext2 getRequest();
    }

    ResultWrapper2 resolve(ResolveParams params);
}
