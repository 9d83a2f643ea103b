// Stand-in for the SDK's ReUpdateEvent, posted on EventBus.
package com.fw.basemodules.event;

public class ReUpdateEvent {}
