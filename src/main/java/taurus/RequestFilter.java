package taurus;

/**
 * A before-filter of an IDL call: given the context of the request, it adjusts the request (adds
 * headers, for example) before the request is sent.
 */
public interface RequestFilter {

    void filter(RequestContext3 context);
}
