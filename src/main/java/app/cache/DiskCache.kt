/*
 * Adapts a DiskLruCache to the Cache interface. Each string key is hashed to a lowercase SHA-256
 * hex name, and each entry exposes two files: index 0 holds the metadata and index 1 the data. get
 * opens an editor and edit reads a snapshot. The wrapper classes convert between the two while
 * holding the underlying cache's lock, so closing then editing, or committing then reading back,
 * happens as one step.
 */
package app.cache

import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path
import yc.z_2

class DiskCache constructor(
    maxSize: Long,
    path: Path,
    private val fileSystem: FileSystem,
    taskRunner: z_2
) : Cache {
    private val lruCache = DiskLruCache(fileSystem, path, taskRunner, maxSize)
    override fun getFileSystem(): okio.FileSystem = fileSystem


    override fun get( key: String): Cache.Editor? {
        // Any key, however long or odd, becomes a fixed 64-character hex name, so it is always
        // usable as an entry name.
        val editor = lruCache.edit(key.encodeUtf8().sha256().hex())
        return if (editor == null) null else FileDiskCacheEditor(editor)
    }

    override fun edit( key: String): Cache.Snapshot? {
        val snapshot = lruCache.get(key.encodeUtf8().sha256().hex())
        return if (snapshot == null) null else FileDiskCacheSnapshot(snapshot)
    }

    class FileDiskCacheSnapshot(val snapshot: DiskSnapshot) : Cache.Snapshot {
        override val metadata: Path get() = snapshot.file(0)
        override val data: Path get() = snapshot.file(1)
        override fun edit(): Cache.Editor? =
            synchronized(snapshot.diskLruCache) {
                // The snapshot is closed before the edit is opened, and a null editor yields null.
                snapshot.close()
                snapshot.diskLruCache.edit(snapshot.entry.key)
            }?.let { editor -> FileDiskCacheEditor(editor) }

        override fun close() {
            snapshot.close()
        }
    }

    class FileDiskCacheEditor(val entry: DiskEditor) : Cache.Editor {
        override val metadata: Path get() = entry.file(0)
        override val data: Path get() = entry.file(1)
        override fun commit(): Cache.Snapshot? =
            synchronized(entry.diskLruCache) {
                // The commit finishes before the entry is read back, and a null read yields null.
                entry.complete(true)
                entry.diskLruCache[entry.entry.key]
            }?.let { snapshot -> FileDiskCacheSnapshot(snapshot) }

        override fun abort() {
            entry.complete(false)
        }

    }

}
