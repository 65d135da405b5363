/*
 * Holds a name and a Callback3, filled by the nested builder; build returns the builder's single
 * instance.
 */
package taurus;

public class ConnectTarget {

    public String  name;
    public Callback3 callback;

    public static class ConnectTargetBuilder {
        ConnectTarget config = new ConnectTarget();

        public ConnectTargetBuilder setName(String name) {
            config.name = name;
            return this;
        }

        /**
         * Accepts only BaseCallback subclasses, though the field holds any Callback3.
         */
        public ConnectTargetBuilder setCallback(BaseCallback callback) {
            config.callback = callback;
            return this;
        }

        public ConnectTarget build() {
            return config;
        }
    }
}
