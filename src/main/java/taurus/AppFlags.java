package taurus;

public class AppFlags {
    public boolean profileFlagA = false;

    public boolean profileFlagB = false;

    //static inner class singleton instance holder
    static class InstanceHolder {
        /**
         * Created on the first getInstance call through holder-class initialization, which the JVM
         * runs once and thread-safely.
         */
        private static final AppFlags instance = new AppFlags();

        private InstanceHolder() {
        }
    }

    //The only constructor
    private AppFlags() {
    }

    //public method returns only one instance
    public static final AppFlags getInstance() {
        return InstanceHolder.instance;
    }

}
