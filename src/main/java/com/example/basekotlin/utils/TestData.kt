package com.example.basekotlin.utils

/**
 * Placeholder rows for lists that have no data source.
 */
object TestData {

    @get:JvmName("instanceProp")
    val instance: TestData
        get() = this

    fun getInstance(): TestData = this

    fun getStringData(count: Int): List<String> = List(count) { "测试数据${it + 1}" }
}
