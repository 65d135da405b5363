/*
 * User query built through UserQueryBuilder, with flags defaulting to 16.
 */
package taurus;

public class UserQuery {
    private String key;
    private String id;
    private String extra;
    private int flags;

    public String getKey() {
        return key;
    }

    /**
     * builder.key is stored as extra and builder.extra as key. So getKey returns what was passed
     * to extra(...), and getExtra returns what was passed to key(...). id is kept but has no
     * getter.
     */
    private UserQuery(UserQueryBuilder builder) {
        this.id = builder.id;
        this.key = builder.extra;
        this.flags = builder.flags;
        this.extra = builder.key;
    }

    public int getFlags() {
        return flags;
    }

    public String getExtra() {
        return extra;
    }

    public static class UserQueryBuilder {
        private int flags = 16;
        private String id;
        private String key;
        private String extra;

        public UserQueryBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public UserQueryBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public UserQueryBuilder id(String id) {
            this.id = id;
            return this;
        }

        public UserQueryBuilder key(String key) {
            this.key = key;
            return this;
        }

        public UserQuery build() {
            return new UserQuery(this);
        }
    }
}
