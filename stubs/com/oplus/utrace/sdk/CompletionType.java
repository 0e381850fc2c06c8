// Stand-in for the vendor trace SDK (UTrace): how a span ended.
package com.oplus.utrace.sdk;

public enum CompletionType {
    /** The work goes on elsewhere (the default). */
    GOAHEAD,
    /** The work is complete. */
    COMPLETE,
    /** The work returned early. */
    RETURN
}
