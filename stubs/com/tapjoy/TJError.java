// Stand-in for the Tapjoy ad SDK, which no registry here serves: only what the adapter and its manager
// call. It asks no ad server; it lets them run.
package com.tapjoy;

public class TJError {
    public final int code;

    public TJError(int code) {
        this.code = code;
    }
}
