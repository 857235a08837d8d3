/*
 * Builds a cache key from a string id plus a signature key. The disk-cache digest takes the id's
 * UTF-8 bytes, then the signature's own update. Equality and hashing both use the two parts, so
 * keys match only when id and signature both match.
 */
package c0;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

class OriginalKey implements Key {
    private final String id;
    private final Key signature;

    public OriginalKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest md) throws UnsupportedEncodingException {
        md.update(id.getBytes("UTF-8"));
        signature.updateDiskCacheKey(md);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        Class<?> clazz = o.getClass();
        // Requires an exact class match, so no subclass instance ever equals an OriginalKey.
        if (OriginalKey.class != clazz) {
            return false;
        }

        OriginalKey other = (OriginalKey) o;
        if (!this.id.equals(other.id)) {
            return false;
        }

        if (!this.signature.equals(other.signature)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes; for example, an id hash of 2 and a signature hash of 5 give 67.
        return 31 * id.hashCode() + signature.hashCode();
    }
}
