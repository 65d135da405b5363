/*
 * Executable request tied to its RequestContext2; execute may throw any Exception.
 */
package taurus;

public interface RequestTask2 {
    RequestContext2 getConfig();
    ResponseData2 execute() throws Exception;
}
