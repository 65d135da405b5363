package taurus;

/**
 * An IDL service interface of the education plugin; the same role as {@link IdlService}.
 */
public interface BaseIService extends IdlService {
}
