package taurus;

/**
 * One intercepted call as an annotation-woven method hands it to the security AOP bridge: the
 * receiver, the call's name ("<class>.<method>") and its arguments.
 */
public interface Invoker {

    Object getThis();

    String getProxyName();

    Object[] getArgs();
}
