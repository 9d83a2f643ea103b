// Stand-in for the SDK's UserTagRefreshEvent, posted on EventBus.
package com.fw.basemodules.event;

public class UserTagRefreshEvent {}
