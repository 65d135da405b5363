package taurus;

/**
 * Marks an IDL service interface: an interface whose methods are remote calls, each taking its
 * request model and a callback. Instances come from the RPC client's service factory.
 */
public interface IdlService {
}
