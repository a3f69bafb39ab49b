package com.solneria.appwe.Utils;

import com.solneria.appwe.Model.api_model;

import java.io.IOException;
import java.net.InetAddress;

public class Ping {
    /**
     * Milliseconds the server's address takes to answer, at most about the 3 s timeout.
     */
    public static long ping_ovpn(api_model server) {
        long start = System.currentTimeMillis();
        try {
            InetAddress.getByName(server.getV2ray_ip()).isReachable(3000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis() - start;
    }
}
