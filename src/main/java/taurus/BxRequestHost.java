/*
 * Empty interface that BxRequestDelegate implements and BxErrorHandler takes as its constructor
 * argument.
 */
package taurus;

public interface BxRequestHost {
}
