/*
 * Extends Sequence with a drop operation, supplied by implementers, that returns another Sequence.
 */
package app.sequence

interface DroppableSequence<out T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
}
