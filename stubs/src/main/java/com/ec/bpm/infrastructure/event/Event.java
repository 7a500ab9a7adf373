// Stand-in for the EC BPM platform: base of every message (commands, events, view events).
package com.ec.bpm.infrastructure.event;

public abstract class Event {
}
