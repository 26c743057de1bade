// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.CompoundTag: typed string-keyed NBT map.
package net.minecraft.nbt;

import java.util.*;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    /**
     * A null tag throws NullPointerException here, where vanilla throws IllegalArgumentException
     * naming the key.
     */
    @Nullable public Tag m_128365_(String key, Tag tag) { return tags.put(key, Objects.requireNonNull(tag)); }
    public boolean isEmpty() { return tags.isEmpty(); }

    private void put(String key, byte id, Object v) { tags.put(key, new Value(id, Objects.requireNonNull(v))); }
    public void putByte(String key, byte v) { put(key, TAG_BYTE, v); }
    public void m_128405_(String key, int v) { put(key, TAG_INT, v); }
    public void m_128350_(String key, float v) { put(key, TAG_FLOAT, v); }
    public void putDouble(String key, double v) { put(key, TAG_DOUBLE, v); }
    public void m_128359_(String key, String v) { put(key, TAG_STRING, v); }
    public void m_128379_(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        put(key, TAG_INT_ARRAY, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** Key present with this type id (99 = any number). */
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t.getId() >= TAG_BYTE && t.getId() <= TAG_DOUBLE);
    }

    private Object value(String key) { return ((Value) tags.get(key)).value; }
    private Number number(String key) { return contains(key, TAG_ANY_NUMERIC) ? (Number) value(key) : 0; }
    public byte getByte(String key) { return number(key).byteValue(); }
    public int m_128451_(String key) { return number(key).intValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return getByte(key) != 0; }
    public String m_128461_(String key) { return contains(key, TAG_STRING) ? (String) value(key) : ""; }
    public CompoundTag m_128469_(String key) { return contains(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag(); }
    public boolean m_128403_(String key) { return contains(key, TAG_INT_ARRAY) && ((int[]) value(key)).length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID (int[4]) under key " + key);
        int[] a = (int[]) value(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints the HashMap form, such as {count=5}, not vanilla's SNBT text, such as {count:5}, and
     * it drops vanilla's type suffixes, such as the b on a byte.
     */
    @Override public String toString() { return tags.toString(); }

    /** A number, string or int-array tag. */
    private record Value(byte id, Object value) implements Tag {
        @Override public byte getId() { return id; }
        @Override public Tag copy() { return value instanceof int[] a ? new Value(id, a.clone()) : this; }
        @Override public boolean equals(Object o) { return o instanceof Value v && v.id == id && Objects.deepEquals(v.value, value); }
        @Override public int hashCode() { return Arrays.deepHashCode(new Object[]{value}); }
        @Override public String toString() { return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value); }
    }
}
