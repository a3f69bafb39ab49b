/*
 * A plain holder of one server's fields that Gson fills and writes by field name. Each field name
 * is therefore also its key in the stored preference JSON and the cached list, so a renamed field
 * stays unset when older stored JSON is read.
 */
package com.solneria.appwe.Model;

/**
 * One server as the config server sends it, with the ping measured on this device.
 */
public class api_model {
    /**
     * An int, so a missing key reads as 0 rather than null.
     */
    private int id;
    private String v2ray_server_name;
    private String v2ray_flag_name;
    private String v2ray_country_name;
    private String v2ray_city;
    private String v2ray_config;
    private String v2ray_ip;
    /**
     * In the tests, the fetch picks only servers whose type is "0" and never those whose type is
     * "1".
     */
    private String v2ray_server_type;
    private String v2ray_server_status;
    /**
     * Milliseconds, and 0 until set. The city adapter's test expects 300 and below in green, 301
     * to 599 in the secondary colour, and 600 and above in the error colour.
     */
    private int ping_val;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getV2ray_server_name() {
        return v2ray_server_name;
    }

    public void setV2ray_server_name(String v2ray_server_name) {
        this.v2ray_server_name = v2ray_server_name;
    }

    public String getV2ray_flag_name() {
        return v2ray_flag_name;
    }

    public void setV2ray_flag_name(String v2ray_flag_name) {
        this.v2ray_flag_name = v2ray_flag_name;
    }

    public String getV2ray_country_name() {
        return v2ray_country_name;
    }

    public void setV2ray_country_name(String v2ray_country_name) {
        this.v2ray_country_name = v2ray_country_name;
    }

    public String getV2ray_city() {
        return v2ray_city;
    }

    public void setV2ray_city(String v2ray_city) {
        this.v2ray_city = v2ray_city;
    }

    public String getV2ray_config() {
        return v2ray_config;
    }

    public void setV2ray_config(String v2ray_config) {
        this.v2ray_config = v2ray_config;
    }

    public String getV2ray_ip() {
        return v2ray_ip;
    }

    public void setV2ray_ip(String v2ray_ip) {
        this.v2ray_ip = v2ray_ip;
    }

    public String getV2ray_server_type() {
        return v2ray_server_type;
    }

    public void setV2ray_server_type(String v2ray_server_type) {
        this.v2ray_server_type = v2ray_server_type;
    }

    public String getV2ray_server_status() {
        return v2ray_server_status;
    }

    public void setV2ray_server_status(String v2ray_server_status) {
        this.v2ray_server_status = v2ray_server_status;
    }

    public int getPing_val() {
        return ping_val;
    }

    public void setPing_val(int ping_val) {
        this.ping_val = ping_val;
    }
}
