/*
 * Bootstrap step whose init constructs a TangleSyncHandler and keeps no reference to it.
 */
package taurus;

public class TangleBootstrap {
    static int defaultPort = 59000;

    public static void init(){
        new TangleSyncHandler();

    }

}
