package com.dravivia.pos.domain.model.model.common;

public class KeyValueBean<K, V> {
    private K key;
    private V value;

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
