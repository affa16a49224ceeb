/*
 * Reads and writes booleans and strings by key, fetching the default instance anew on each call;
 * removeKey drops one key and clearAll drops every key.
 */
package com.example.basekotlin.utils

import com.tencent.mmkv.MMKV

/**
 * Key-value storage over MMKV's default instance (MMKV.initialize must have run).
 */
object SpUtil {

    fun decodeBoolean(key: String, defaultValue: Boolean): Boolean? = MMKV.defaultMMKV().decodeBool(key, defaultValue)

    /**
     * Returns defaultValue when the key is absent.
     */
    fun decodeString(key: String, defaultValue: String): String? = MMKV.defaultMMKV().decodeString(key, defaultValue)

    fun encode(key: String, value: Boolean) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun encode(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun removeKey(key: String) {
        MMKV.defaultMMKV().removeValueForKey(key)
    }

    fun clearAll() {
        MMKV.defaultMMKV().clearAll()
    }
}
