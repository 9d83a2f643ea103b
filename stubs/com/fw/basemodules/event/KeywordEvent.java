// Stand-in for the SDK's KeywordEvent, posted on EventBus.
package com.fw.basemodules.event;

public class KeywordEvent {
    public final String keyword;

    public KeywordEvent(String keyword) {
        this.keyword = keyword;
    }
}
