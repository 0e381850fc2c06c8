// Stand-in for the cloud SDK: one row of the SDK's key-value table (CloudKeyValue).
package kv;

public class KeyValueRecord {
    public String key = "";
    public String value = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
