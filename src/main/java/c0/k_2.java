package c0;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Key made of a string id plus a nested key; both feed the digest and equality.
 */
class k_2 implements Key {
    private final String a;
    private final Key b;

    public k_2(String id, Key key) {
        this.a = id;
        this.b = key;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest md) throws UnsupportedEncodingException {
        // The id bytes go first and the nested key second, so swapping them changes the digest.
        md.update(a.getBytes("UTF-8"));
        b.updateDiskCacheKey(md);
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
        // Exact class match, so a subclass instance never equals this key.
        if (k_2.class != clazz) {
            return false;
        }

        k_2 other = (k_2) o;
        if (!this.a.equals(other.a)) {
            return false;
        }

        if (!this.b.equals(other.b)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields, matching equals, which compares both.
        return 31 * a.hashCode() + b.hashCode();
    }
}
