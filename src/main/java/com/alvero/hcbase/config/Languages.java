/*
 * Keeps one shared read-only list of default language tags. Defaults.get() returns that same list,
 * and changing it throws UnsupportedOperationException.
 */
package com.alvero.hcbase.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Language tags of the app's texts. */
public class Languages {

    public static class Defaults {
        private static final List<String> DEFAULTS =
                Collections.unmodifiableList(Arrays.asList("zh-CN", "zh-TW", "ja", "en"));

        public static List<String> get() {
            return DEFAULTS;
        }
    }
}
