// Stand-in for the DinamicX template renderer's engine settings: the business type the engine
// renders for, one switch and one number, set through the builder a_2 (a(boolean), a(int), then
// a() to build).
package com.taobao.android.dinamicx;

public class DXEngineConfig {
    private final String bizType;
    private final boolean flag;
    private final int value;

    private DXEngineConfig(a_2 builder) {
        this.bizType = builder.bizType;
        this.flag = builder.flag;
        this.value = builder.value;
    }

    public static class a_2 {
        private final String bizType;
        private boolean flag;
        private int value;

        public a_2(String bizType) {
            this.bizType = bizType;
        }

        public a_2 a(boolean flag) {
            this.flag = flag;
            return this;
        }

        public a_2 a(int value) {
            this.value = value;
            return this;
        }

        public DXEngineConfig a() {
            return new DXEngineConfig(this);
        }
    }
}
