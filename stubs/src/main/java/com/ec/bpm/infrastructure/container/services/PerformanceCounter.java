// Stand-in for the EC BPM platform: performance counter service (registered, not read by this extension).
package com.ec.bpm.infrastructure.container.services;

public class PerformanceCounter implements IPerformanceCounter {
}
