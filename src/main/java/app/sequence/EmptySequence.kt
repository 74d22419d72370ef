/*
 * A singleton sequence with no elements, where dropping any count returns the same object.
 */
package app.sequence

internal object EmptySequence : DroppableSequence<Nothing> {
    override fun iterator(): Iterator<Nothing> = emptyList<Nothing>().iterator()

    override fun drop(n: Int): EmptySequence = this
}
