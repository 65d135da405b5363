/*
 * Space reference with public id, name and type fields, unset by default.
 */
package taurus;

public final class SpaceRef {
    
    /**
     * 空间id
     */
    public String id;
    
    /**
     * 空间名称
     */
    public String name;
    
    /**
     * 空间类型
     */
    public int type;
}
