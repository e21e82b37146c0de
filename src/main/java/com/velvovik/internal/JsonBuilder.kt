/*
 * Writes JSON from chained calls without building a tree. Each value call, begin included, first
 * runs beforeValue on the innermost scope to add a comma or use up a pending key. begin then
 * pushes its code, and end pops it after a check. A call sequence that would give malformed text
 * throws IllegalStateException.
 */
package com.velvovik.internal

/**
 * Writes JSON text into a StringBuilder; toString() reads it back. The ints that callers pass are
 * scope codes: 1 empty array, 2 non-empty array, 3 empty object, 5 non-empty object. A stack of
 * them places the commas and colons, and 4 marks an object key that waits for its value.
 */
internal class JsonBuilder {
    private val out = StringBuilder()
    private val scopes = ArrayList<Int>()

    fun key(name: String): JsonBuilder {
        when (scopes.lastOrNull()) {
            EMPTY_OBJECT -> {}
            NONEMPTY_OBJECT -> out.append(',')
            else -> throw IllegalStateException("Key $name outside an object")
        }
        // Example: after begin(3, "{") the stack is [3]. key("a") writes {"a": and sets 4,
        // number(1) turns 4 into 5, and the next key writes a comma first.
        scopes[scopes.size - 1] = DANGLING_KEY
        quote(name)
        out.append(':')
        return this
    }

    fun begin(empty: Int, open: String): JsonBuilder {
        beforeValue()
        scopes.add(empty)
        out.append(open)
        return this
    }

    fun end(empty: Int, nonempty: Int, close: String): JsonBuilder {
        val scope = scopes.lastOrNull()
        // A key left without a value leaves 4 on top, so closing the object then fails this check.
        check(scope == empty || scope == nonempty) { "$close does not close what is open" }
        scopes.removeAt(scopes.size - 1)
        out.append(close)
        return this
    }

    fun string(value: String?): JsonBuilder {
        beforeValue()
        if (value == null) out.append("null") else quote(value)
        return this
    }

    fun number(value: Number): JsonBuilder {
        beforeValue()
        out.append(value)
        return this
    }

    override fun toString(): String = out.toString()

    private fun beforeValue() {
        when (scopes.lastOrNull()) {
            // With no open scope, a value is allowed only while nothing has been written yet.
            null -> check(out.isEmpty()) { "Only one top-level value" }
            EMPTY_ARRAY -> scopes[scopes.size - 1] = NONEMPTY_ARRAY
            NONEMPTY_ARRAY -> out.append(',')
            DANGLING_KEY -> scopes[scopes.size - 1] = NONEMPTY_OBJECT
            else -> throw IllegalStateException("A value in an object needs a key")
        }
    }

    private fun quote(value: String) {
        out.append('"')
        for (c in value) {
            when {
                c == '"' || c == '\\' -> out.append('\\').append(c)
                c < ' ' -> out.append(String.format("\\u%04x", c.code))
                else -> out.append(c)
            }
        }
        out.append('"')
    }

    private companion object {
        const val EMPTY_ARRAY = 1
        const val NONEMPTY_ARRAY = 2
        const val EMPTY_OBJECT = 3
        const val DANGLING_KEY = 4
        const val NONEMPTY_OBJECT = 5
    }
}
