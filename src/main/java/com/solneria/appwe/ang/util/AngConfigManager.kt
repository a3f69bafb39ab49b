package com.solneria.appwe.ang.util

import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.net.URLDecoder

/**
 * The servers taken from share links, by subscription id, and the one selected for the tunnel.
 */
object AngConfigManager {
    data class ServerConfig(val subid: String, val protocol: String, val remarks: String, val address: String, val port: Int, val id: String)

    val servers = mutableListOf<ServerConfig>()
    var selected: ServerConfig? = null

    /**
     * Takes each vmess:// or vless:// link in the text, one a line, as a server of subid (replacing
     * its earlier ones unless append) and selects the first; returns how many it took.
     */
    fun importBatchConfig(server: String?, subid: String, append: Boolean): Int {
        val taken = server.orEmpty().lines().mapNotNull { parse(it.trim(), subid) }
        if (taken.isEmpty()) return 0
        if (!append) servers.removeAll { it.subid == subid }
        servers.addAll(taken)
        selected = taken.first()
        return taken.size
    }

    private fun parse(link: String, subid: String): ServerConfig? = try {
        when {
            link.startsWith("vmess://") -> JSONObject(Utils.decode(link.removePrefix("vmess://"))).run {
                ServerConfig(subid, "vmess", optString("ps"), getString("add"), getString("port").toInt(), getString("id"))
            }
            link.startsWith("vless://") -> URI(link).run {
                ServerConfig(subid, "vless", URLDecoder.decode(rawFragment.orEmpty(), "UTF-8"), host, port, userInfo)
            }
            else -> null
        }
    } catch (e: Exception) {
        null
    }

    /** The core's JSON config for the selected server, or null when none is selected. */
    fun coreConfig(): String? = selected?.let {
        val user = JSONObject().put("id", it.id)
        if (it.protocol == "vless") user.put("encryption", "none")
        val server = JSONObject().put("address", it.address).put("port", it.port).put("users", JSONArray().put(user))
        val outbound = JSONObject().put("protocol", it.protocol).put("settings", JSONObject().put("vnext", JSONArray().put(server)))
        JSONObject().put("outbounds", JSONArray().put(outbound)).toString()
    }
}
