/*
 * Receives an Int from an RxJava stream; accept leaves it unhandled.
 */
package com.ixvania.healthy.walk

import io.reactivex.functions.Consumer

internal class WalkLevelAnswerConsumer(private val isRefresh: Boolean) : Consumer<Int> {
    override fun accept(`integer`: Int?) {
    }
}
