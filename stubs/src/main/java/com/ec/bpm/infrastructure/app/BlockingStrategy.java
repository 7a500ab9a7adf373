// Stand-in for the EC BPM platform: what the scheduler does when an app may not start now (NoWait: refuse at once).
package com.ec.bpm.infrastructure.app;

public enum BlockingStrategy {
  NoWait
}
