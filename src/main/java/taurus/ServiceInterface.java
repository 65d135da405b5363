package taurus;

/**
 * An IDL service interface of the interactive room; the same role as {@link IdlService}.
 */
public interface ServiceInterface extends IdlService {
}
