/*
 * Reads three time values from the config's data object and serves them through getters. Until
 * load runs, every getter returns zero.
 */
package faster.vpn.main.model;

import org.json.JSONObject;

import faster.vpn.main.util.JsonUtil;

/**
 * The control config's "data" object. Times are in seconds.
 */
public class NetConfig {
    private int threshold;
    private int freeTime;
    private int videoReward;

    public void load(JSONObject data) {
        // A missing key reads as 0 through JsonUtil's default, so an absent threshold, free time
        // or reward counts as zero.
        threshold = JsonUtil.getInt(data, "threshold", 0);
        freeTime = JsonUtil.getInt(data, "free_time", 0);
        videoReward = JsonUtil.getInt(data, "video_reward", 0);
    }

    /**
     * Below this much free time, a failed video request grants the free time instead.
     */
    public int getThreshold() {
        return threshold;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public int getVideoReward() {
        return videoReward;
    }
}
