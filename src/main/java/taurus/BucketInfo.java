/*
 * Plain holder of four public strings: bucket, key, region and host.
 */
package taurus;

public class BucketInfo {

    public String bucket;

    public String key;

    public String region;

    public String host;
}
