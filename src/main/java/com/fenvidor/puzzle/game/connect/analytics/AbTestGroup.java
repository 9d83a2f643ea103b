/*
 * Holds one A/B test assignment: a test id, a group name and an integer real-time flag.
 */
package com.fenvidor.puzzle.game.connect.analytics;

public class AbTestGroup {

    public String testId;
    public String group;
    public int realtime;

    public AbTestGroup(String testId, String group, int realtime) {
        this.testId = testId;
        this.group = group;
        this.realtime = realtime;
    }
}
