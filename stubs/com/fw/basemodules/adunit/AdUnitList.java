// Stand-in for the SDK's ad unit list.
package com.fw.basemodules.adunit;

import java.util.List;

public class AdUnitList {
    public static class Result {
        private final List<AdUnits.Unit> units;

        public Result(List<AdUnits.Unit> units) {
            this.units = units;
        }

        public int size() {
            return units.size();
        }

        public List<AdUnits.Unit> getUnits() {
            return units;
        }
    }
}
