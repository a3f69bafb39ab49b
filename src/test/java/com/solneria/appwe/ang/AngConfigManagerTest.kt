/*
 * Feeds share links to AngConfigManager.importBatchConfig under one subscription id, then checks
 * the count it returns and the servers kept for that id. A vmess and a vless link import in order,
 * and the first is selected. Lines holding no share link import nothing and leave the list alone.
 * A later import replaces the id's servers unless the append flag is true.
 */
package com.solneria.appwe.ang

import com.solneria.appwe.ang.util.AngConfigManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AngConfigManagerTest {
    /**
     * The link body is base64 of JSON whose ps, add, port and id are expected to become remarks,
     * address, port and id.
     */
    private val vmess = "vmess://" + Base64.getEncoder()
        .encodeToString("""{"v":"2","ps":"Frankfurt","add":"127.0.0.2","port":"443","id":"a-b-c"}""".toByteArray())
    /**
     * The remark %201 is percent-decoded, so it reads "Berlin 1".
     */
    private val vless = "vless://d-e-f@127.0.0.3:8443?encryption=none#Berlin%201"

    @Test
    fun importTakesEachShareLinkAndReplacesUnlessAppending() {
        // A lambda, so each call reads the manager's current list after the latest import.
        val servers = { AngConfigManager.servers.filter { it.subid == "sub" }.map { "${it.protocol} ${it.remarks} ${it.address}:${it.port} ${it.id}" } }
        assertEquals(2, AngConfigManager.importBatchConfig("$vmess\n$vless", "sub", false))
        assertEquals(listOf("vmess Frankfurt 127.0.0.2:443 a-b-c", "vless Berlin 1 127.0.0.3:8443 d-e-f"), servers())
        assertEquals("Frankfurt", AngConfigManager.selected!!.remarks)

        assertEquals(0, AngConfigManager.importBatchConfig("no link here\nhttp://127.0.0.1/", "sub", false))
        assertEquals(2, servers().size)

        assertEquals(1, AngConfigManager.importBatchConfig(vless, "sub", false))
        assertEquals(listOf("vless Berlin 1 127.0.0.3:8443 d-e-f"), servers())
        assertEquals(1, AngConfigManager.importBatchConfig(vmess, "sub", true))
        assertEquals(2, servers().size)
    }
}
