// Stand-in for the EC BPM platform: where the client opens a navigation.
package com.ec.bpm.infrastructure.web.events;

public enum NavigationTarget { New, This, NewModel }
