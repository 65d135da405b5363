// Stand-in for the network SDK's global response cache interface, as the MTOP SDK configures it.
package taurus;

public interface GlobalCacheImpl {
}
