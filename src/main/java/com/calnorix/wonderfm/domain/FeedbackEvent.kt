/*
 * A user-facing message with a severity type, a display length, and an optional named action to
 * run.
 */
package com.calnorix.wonderfm.domain

data class FeedbackEvent(val type: Type,
                         val msg: String,
                         val length: Length = Length.SHORT,
                         val actionName: String = "",
                         val action: (() -> Unit)? = null) {

    enum class Length {
        SHORT, LONG, INDEFINITE;
    }

    enum class Type {
        NEUTRAL, SUCCESS, WARNING, ERROR;
    }

}
