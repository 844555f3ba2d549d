// Stand-in for Minecraft's NbtCompound (intermediary class_2487): only what ElvoNix and the other
// stand-ins call. Type ids: 1 byte/boolean, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list,
// 10 compound, 11 int array, 99 any number.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Typed getters answer 0, false, an empty string or a new empty tag for a missing or mistyped key,
 * as the game does. Keys here keep insertion order, unlike the game's hash map, and method_10714
 * writes every key bare, where the game quotes keys with characters outside letters, digits and
 * ._+-.
 */
public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public byte method_10711() { return 10; }

    public String method_10714() {
        StringBuilder b = new StringBuilder("{");
        entries.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }

    @Override public String toString() { return method_10714(); }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }

    @Override public int hashCode() { return entries.hashCode(); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    public class_2487 method_10707() { return method_10553(); }

    public Set<String> method_10541() { return entries.keySet(); }

    public boolean method_33133() { return entries.isEmpty(); }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    public boolean method_10573(String key, int type) {
        class_2520 e = entries.get(key);
        return e != null && (e.method_10711() == type || type == 99 && e instanceof class_2514);
    }

    public void method_10551(String key) { entries.remove(key); }

    public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }

    private Number number(String key) { return entries.get(key) instanceof class_2514 n ? n.value() : 0; }

    public void method_10569(String key, int v) { entries.put(key, new class_2514((byte) 3, v)); }

    public int method_10550(String key) { return number(key).intValue(); }

    public void method_10544(String key, long v) { entries.put(key, new class_2514((byte) 4, v)); }

    public long method_10537(String key) { return number(key).longValue(); }

    public void method_10556(String key, boolean v) { entries.put(key, new class_2514((byte) 1, (byte) (v ? 1 : 0))); }

    public boolean method_10577(String key) { return number(key).byteValue() != 0; }

    public void method_10582(String key, String v) { entries.put(key, new class_2519(v)); }

    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.value() : ""; }

    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    public class_2499 method_10554(String key, int type) {
        return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.get(0).method_10711() == type) ? l : new class_2499();
    }

    public void method_25927(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        entries.put(key, new class_2495(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public boolean method_25928(String key) { return entries.get(key) instanceof class_2495 a && a.value().length == 4; }

    public UUID method_25926(String key) {
        int[] a = entries.get(key) instanceof class_2495 i && i.value().length == 4 ? i.value() : null;
        if (a == null) throw new IllegalArgumentException("Expected UUID-Tag to be of type 11");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
