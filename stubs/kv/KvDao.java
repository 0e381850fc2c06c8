// Stand-in for the cloud SDK: the DAO of the key-value table (CloudKeyValue).
package kv;

public interface KvDao {
    String getValue(String key);

    void upsert(KeyValueRecord record);
}
