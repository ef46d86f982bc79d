package com.calnorix.infrastructure

/**
 * A view's padding in pixels, side by side. Padding(n) pads all four sides by n.
 */
class Padding(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0) {
    constructor(all: Int) : this(all, all, all, all)
}
