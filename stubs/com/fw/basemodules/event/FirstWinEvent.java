// Stand-in for the SDK's FirstWinEvent, posted on EventBus.
package com.fw.basemodules.event;

public class FirstWinEvent {}
