// Stand-in for the vendor trace SDK (UTrace) library: the kinds of trace chain a span belongs to.
package com.oplus.utrace.lib;

public enum SpanType {
    /** A chain of code calls. */
    CodeSpans(0),
    /** A chain that follows an intent across apps. */
    IntentTrace(1);

    private final int value;

    SpanType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
