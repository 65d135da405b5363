package taurus;

/**
 * Plugin标记接口，标记所持有子接口的唯一性
 *
 *
 */
public interface SinglePlugin extends Plugin2 {

}
