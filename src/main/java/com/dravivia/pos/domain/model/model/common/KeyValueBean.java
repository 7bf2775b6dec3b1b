/*
 * Generic immutable pair: the key and value are set in the constructor, and there are no setters.
 */
package com.dravivia.pos.domain.model.model.common;

public class KeyValueBean<K, V> {
    private K key;
    private V value;

    public KeyValueBean(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
