// Stand-in for the SDK's LevelConfigEvent, posted on EventBus.
package com.fw.basemodules.event;

public class LevelConfigEvent {
    public final boolean updated;

    public LevelConfigEvent(boolean updated) {
        this.updated = updated;
    }
}
