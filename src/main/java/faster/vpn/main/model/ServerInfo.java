/*
 * Holds one server entry parsed from a JSON object, plus a ping text that the app sets later.
 * Every string field starts empty, so both the no-arg constructor and missing keys give "" rather
 * than null. Name, ping and country code can be changed after parsing.
 */
package faster.vpn.main.model;

import org.json.JSONObject;

/**
 * One server of the server list. The ping is the measured "80ms" text, empty until measured.
 */
public class ServerInfo {
    private String id = "";
    private int type;
    private String name = "";
    private String ping = "";
    /**
     * The default weight is 1.0, which is kept when the JSON has no "weight".
     */
    private double weight = 1.0;
    private String host = "";
    private String ip = "";
    private String port = "";
    private String password = "";
    private boolean custom;
    private boolean vip;
    private String countryCode = "";
    private String countryName = "";
    private int vipState;

    public ServerInfo() {
    }

    public ServerInfo(JSONObject json) {
        // optString gives "" for a missing key, so an absent id, host or password is empty, not
        // null.
        id = json.optString("id");
        // optInt and optBoolean give 0 and false when a key is missing, so a server without a
        // "vip" key is treated as free.
        type = json.optInt("type");
        name = json.optString("name");
        weight = json.optDouble("weight", 1.0);
        host = json.optString("host");
        ip = json.optString("ip");
        port = json.optString("port");
        password = json.optString("password");
        custom = json.optBoolean("custom");
        vip = json.optBoolean("vip");
        // The code comes from the "country" key. ServerAdapter builds the flag path from it, and
        // ServerListManager filters on it.
        countryCode = json.optString("country");
        countryName = json.optString("country_name");
        vipState = json.optInt("vip_state");
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPing() {
        return ping;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public double getWeight() {
        return weight;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isVip() {
        return vip;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Only the code changes; countryName keeps its parsed value.
     */
    public void setCountry(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getVipState() {
        return vipState;
    }
}
