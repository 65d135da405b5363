/*
 * Non-instantiable holder class; its private constructor blocks creating instances.
 */
package taurus;

public class Constants2 {

    private Constants2(){
    }
}
