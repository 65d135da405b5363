/*
 * Pairs any value with a ConditionCheck; both public fields can be reassigned.
 */
package taurus;

public class ObjectConditionPair {
    public Object value;
    public ConditionCheck condition;

    public ObjectConditionPair(Object value, ConditionCheck condition) {
        this.value = value;
        this.condition = condition;
    }

}
