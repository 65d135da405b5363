package taurus;

/**
 * An IDL service interface of the IM and to-do RPCs; the same role as {@link IdlService}.
 */
public interface RpcService extends IdlService {
}
