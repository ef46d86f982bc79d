package com.calnorix.infrastructure

/**
 * A read-only, indexed source of items, such as the queue behind a list.
 */
interface DataSource<out T> {
    val size: Int

    /**
     * Throws for an index outside 0 until [size].
     */
    operator fun get(index: Int): T

    /**
     * Returns null for an index outside 0 until [size].
     */
    fun getOrNull(index: Int): T?

    fun toList(): List<T>

    companion object {
        private val EMPTY = object : DataSource<Nothing> {
            override val size: Int
                get() = 0

            override fun get(index: Int): Nothing = throw IndexOutOfBoundsException("Index: $index, Size: 0")

            override fun getOrNull(index: Int): Nothing? = null

            override fun toList(): List<Nothing> = emptyList()
        }

        /**
         * A source with no items; one shared instance serves every item type.
         */
        fun <T> empty(): DataSource<T> = EMPTY
    }
}
