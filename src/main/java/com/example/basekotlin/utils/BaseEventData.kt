package com.example.basekotlin.utils

/**
 * An EventBus event: [key] is a Flag.Event, [value] what goes with it.
 */
class BaseEventData<K, V> @JvmOverloads constructor(val key: K, val value: V? = null)

/**
 * An event with no value (Kotlin can't infer V from the constructor alone).
 */
fun <K> BaseEventData(key: K): BaseEventData<K, Any?> = BaseEventData(key, null)
