/*
 * Empty base type for list items such as TextItem.
 */
package taurus;

public class BaseItem2 {
}
