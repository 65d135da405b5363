// Stand-in for the screen-projection (cast) SDK's network kinds that a projection request
// reports for sender and receiver.
package ali.mmpc.pwp;

public enum NetworkType {
    NetworkType_5g
}
