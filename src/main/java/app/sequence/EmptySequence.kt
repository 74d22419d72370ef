package app.sequence

import app.collections.EmptyIterators

internal object EmptySequence : DroppableSequence<Nothing> {
    override fun iterator(): Iterator<Nothing> = EmptyIterators.iterator

    /**
     * Dropping any number of elements leaves it empty, so it returns itself.
     */
    override fun drop(n: Int): EmptySequence = this
}
