// Stand-in for Minecraft 1.20.1 net.minecraft.core.NonNullList: list rejecting nulls.
package net.minecraft.core;

import java.util.*;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list = new ArrayList<>();

    protected NonNullList() {}

    public static <E> NonNullList<E> create() { return new NonNullList<>(); }

    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
    @Override public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }
    @Override public E remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
}
