// Stand-in for the SDK's ExitEvent, posted on EventBus.
package com.fw.basemodules.event;

public class ExitEvent {}
