// Stand-in for the vendor trace SDK (UTrace) library: the id of one span node, made of a prefix (which
// names the process or the caller) and a running number.
package com.oplus.utrace.lib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class NodeID {
    private static final String KEY_PREFIX = "prefix";
    private static final String KEY_INDEX = "index";

    private final String prefix;
    private final int index;

    public NodeID(String prefix, int index) {
        this.prefix = prefix == null ? "" : prefix;
        this.index = index;
    }

    /**
     * Rebuilds a node id from the text of {@link #toJsonString()}.
     *
     * @throws JSONException when the text is not such a JSON object
     */
    public NodeID(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        this.prefix = obj.getString(KEY_PREFIX);
        this.index = obj.getInt(KEY_INDEX);
    }

    /** The compact span id: the prefix hash and the number in hex, at most 16 characters. */
    public String getSpanID() {
        return String.format(Locale.ROOT, "%08x%x", prefix.hashCode(), index);
    }

    /** With readable true, "prefix#number" for logs; otherwise the compact id. */
    public String getSpanID(boolean readable) {
        return readable ? prefix + "#" + index : getSpanID();
    }

    public String toJsonString() {
        try {
            return new JSONObject().put(KEY_PREFIX, prefix).put(KEY_INDEX, index).toString();
        } catch (JSONException e) {
            // put with a non-null name and a String or int value does not throw
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NodeID)) {
            return false;
        }
        NodeID that = (NodeID) other;
        return index == that.index && prefix.equals(that.prefix);
    }

    @Override
    public int hashCode() {
        return 31 * prefix.hashCode() + index;
    }

    @Override
    public String toString() {
        return getSpanID(true);
    }
}
