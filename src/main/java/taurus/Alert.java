/*
 * Holds a notification's title, description, time, tag, priority and color, filled only through
 * the nested Builder because the constructor is private.
 */
package taurus;

/**
 * 使用建造者模式构造的通知对象
 */
public class Alert {

    private String title;
    private String description;
    private long time;
    private String tag;
    private int priority;
    private int color;

    private Alert() {
    }

    public static class Builder{
        /**
         * Each Builder creates one Alert up front, and every setter writes straight into it.
         */
        private Alert product=new Alert();

        public Builder setTitle(String title) {
            product.title=title;
            return this;
        }

        public Builder setDescription(String description) {
            product.description=description;
            return this;
        }

        public Builder setTime(long time) {
            product.time=time;
            return this;
        }

        public Builder setTag(String tag) {
            product.tag=tag;
            return this;
        }

        public Builder setPriority(int priority) {
            product.priority=priority;
            return this;
        }

        public Builder setColor(int color) {
            product.color=color;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so setters called on the Builder afterwards
         * still change an Alert already returned.
         */
        public Alert build(){
            return product;
        }
    }
}
