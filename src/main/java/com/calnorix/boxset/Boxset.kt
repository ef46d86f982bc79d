/*
 * Builder gathers streams in call order, and build() passes them to the private constructor, which
 * indexes each stream by its namespace.
 */
package com.calnorix.boxset

/**
 * A Container/registry for [Stream]s.
 */
class Boxset private constructor(streams: List<Stream>) {

    /**
     * A later stream with an equal namespace replaces the earlier one, but the key keeps its first
     * insertion position.
     */
    private val streamMap: Map<Namespace, Stream> =
        streams.fold(linkedMapOf<Namespace, Stream>()) { acc, stream ->
            acc[stream.namespace] = stream
            acc
        }

    class Builder {
        val streams: ArrayList<Stream> = ArrayList(20)

        fun streams(vararg streams: Stream): Builder {
            this.streams.addAll(streams)
            return this
        }

        fun build(): Boxset {
            return Boxset(streams)
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
