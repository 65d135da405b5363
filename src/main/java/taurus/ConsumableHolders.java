/*
 * Two ConsumableValue subclasses fixed to ApiError and Boolean, each built with a null value, so
 * take and peek on them return null.
 */
package taurus;

public interface ConsumableHolders {

    class ConsumableResult extends ConsumableValue<ApiError> {
        protected ConsumableResult() {
            super(null);
        }
    }

    class ConsumableBoolean extends ConsumableValue<Boolean> {
        protected ConsumableBoolean() {
            super(null);
        }
    }

}
