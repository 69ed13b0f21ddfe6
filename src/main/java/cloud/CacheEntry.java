/*
 * Immutable pair of a content hash and a dirty flag; the one-argument constructor makes a clean
 * entry, so changing either needs a new object.
 */
package cloud;

/**
 * Cloud bookkeeping of one slot: the hash of its last synced content and whether it changed
 * since.
 */
public final class CacheEntry {
    private final String hash;
    private final boolean dirty;

    public CacheEntry(String hash) {
        this(hash, false);
    }

    public CacheEntry(String hash, boolean dirty) {
        this.hash = hash;
        this.dirty = dirty;
    }

    public String getHash() {
        return hash;
    }

    public boolean isDirty() {
        return dirty;
    }
}
