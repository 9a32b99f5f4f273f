// Replacement for the maker's android.common library: a 128-bit id, written as 32 hex digits without dashes.
package android.common;

import java.io.Serializable;

public final class Guid implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The all-zero id; its text is "" so that callers' isEmpty(toString()) checks see it as unset. */
    public static final Guid empty = new Guid("00000000000000000000000000000000");

    private final String hex;

    private Guid(String hex) {
        this.hex = hex;
    }

    /** Accepts 32 hex digits with or without dashes and braces, any case; anything else gives {@link #empty}. */
    public static Guid parse(String text) {
        if (text == null) {
            return empty;
        }
        String s = text.trim().replace("-", "").replace("{", "").replace("}", "").toLowerCase();
        if (!s.matches("[0-9a-f]{32}")) {
            return empty;
        }
        return new Guid(s);
    }

    public static boolean isNullOrEmpty(Guid guid) {
        return guid == null || guid.equals(empty);
    }

    @Override
    public String toString() {
        return equals(empty) ? "" : hex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Guid && ((Guid) o).hex.equals(hex);
    }

    @Override
    public int hashCode() {
        return hex.hashCode();
    }
}
