package com.bravilin.shadowsocksr.model

/**
 * A subscription URL. The id is the group name its profile links carry.
 */
class Subscription(val id: String, val url: String)
