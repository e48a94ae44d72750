/*
 * Immutable server profile values; only id changes, when the store assigns it.
 */
package com.bravilin.shadowsocksr.model

/**
 * One server profile of an ssr:// link. Two profiles are equal when every field but the stored id
 * is equal; group is the subscription the profile came from.
 */
data class Profile(
    val host: String,
    val remotePort: Int,
    val protocol: String,
    val method: String,
    val obfs: String,
    val password: String,
    val name: String,
    val group: String
) {
    /**
     * Declared in the body, so id is left out of equals, hashCode and copy; a copy starts again at
     * 0.
     */
    var id: Int = 0
}
