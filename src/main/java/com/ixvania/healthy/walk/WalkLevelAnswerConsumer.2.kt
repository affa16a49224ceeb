package com.ixvania.healthy.walk

import io.reactivex.functions.Consumer

/**
 * Ignores the result of submitting a walk level answer.
 */
internal object WalkLevelAnswerConsumer : Consumer<Int> {
    /**
     * Leaves the submission's result unused; integer may be null and is never read.
     */
    override fun accept(integer: Int?) {

    }
}
