package com.bravilin.shadowsocksr.util

import com.bravilin.shadowsocksr.model.Profile

object ProfileParser {
    // host:port:protocol:method:obfs:base64(password), then optional /?key=base64(value)&...
    private val pattern = Regex("^(.+):(\\d+):([^:]+):([^:]+):([^:]+):([^/:]*)(/\\?(.*))?$")

    /**
     * Returns the profiles of the ssr:// links in the text, one link a line. Lines that are not
     * links, or whose link can't be read, are skipped.
     */
    fun parse(text: String): List<Profile> {
        val profiles = ArrayList<Profile>()
        for (line in text.lines()) {
            val link = line.trim()
            if (!link.startsWith("ssr://")) continue
            try {
                val match = pattern.find(Base64Util.decode(link.substring(6)).trim()) ?: continue
                val v = match.groupValues
                val params = HashMap<String, String>()
                // v[8] is the text after "/?" and is empty when that is absent. Pairs without a
                // key give eq of -1 or 0 and are skipped. Example: "remarks=X&group=Y" fills both
                // keys.
                for (pair in v[8].split('&')) {
                    val eq = pair.indexOf('=')
                    if (eq > 0) params[pair.substring(0, eq)] = Base64Util.decode(pair.substring(eq + 1))
                }
                // A port too large for Int throws NumberFormatException, and the line is skipped.
                profiles.add(Profile(v[1], v[2].toInt(), v[3], v[4], v[5], Base64Util.decode(v[6]),
                    params["remarks"] ?: "", params["group"] ?: ""))
            } catch (e: Exception) {
                // An undecodable link is skipped like any other bad line.
            }
        }
        return profiles
    }
}
