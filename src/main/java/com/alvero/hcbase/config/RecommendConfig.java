package com.alvero.hcbase.config;

import com.alvero.hcbase.model.RecommendSwitch;
import com.parse.ParseConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The recommend switches the server's config holds under "recommend_switches" (key to boolean),
 * as last fetched (AppInitializer.start fetches it). Before any fetch the list is empty.
 */
public class RecommendConfig {

    static final String KEY = "recommend_switches";

    private static final RecommendConfig INSTANCE = new RecommendConfig();

    public static RecommendConfig getInstance() {
        return INSTANCE;
    }

    public List<RecommendSwitch> getSwitches() {
        List<RecommendSwitch> switches = new ArrayList<>();
        Map<String, Object> map = ParseConfig.getCurrentConfig().getMap(KEY);
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                Object v = e.getValue();
                switches.add(new RecommendSwitch(e.getKey(), v instanceof Boolean ? (Boolean) v : null));
            }
        }
        return switches;
    }
}
