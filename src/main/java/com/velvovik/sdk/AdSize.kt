/*
 * Holds an ad's width and height as read-only values.
 */
package com.velvovik.sdk

class AdSize(private val width: Int, private val height: Int) {
    fun width() = width
    fun height() = height
}
