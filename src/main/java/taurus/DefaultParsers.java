/*
 * Holds one shared DefaultResponseMapper, which RequestInfo.getParams falls back to when no
 * parameter mapper is set.
 */
package taurus;

public interface DefaultParsers {

    DefaultResponseMapper mapper = new DefaultResponseMapper();

}
