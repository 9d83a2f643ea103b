// Stand-in for the SDK's ad units: a unit's type, state, count and placements.
package com.fw.basemodules.adunit;

import java.util.List;

public class AdUnits {
    public static class Placement {
        private final String id;
        private final float ecpm;

        public Placement(String id, float ecpm) {
            this.id = id;
            this.ecpm = ecpm;
        }

        public String getId() { return id; }

        public float getEcpm() { return ecpm; }
    }

    public static class Unit {
        private final int type;
        private final boolean enabled;
        private final int count;
        private final List<Placement> placements;

        public Unit(int type, boolean enabled, int count, List<Placement> placements) {
            this.type = type;
            this.enabled = enabled;
            this.count = count;
            this.placements = placements;
        }

        public int getType() { return type; }

        public boolean isEnabled() { return enabled; }

        public int getCount() { return count; }

        public Placement getPlacement(int index) {
            return index < placements.size() ? placements.get(index) : null;
        }
    }
}
