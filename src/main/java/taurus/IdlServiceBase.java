package taurus;

/**
 * An IDL service interface of the pay and memo services; the same role as {@link IdlService}.
 */
public interface IdlServiceBase extends IdlService {
}
