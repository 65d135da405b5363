package taurus;

/**
 * An IDL service interface of the IM models; the same role as {@link IdlService}.
 */
public interface IdlServiceExt extends IdlService {
}
