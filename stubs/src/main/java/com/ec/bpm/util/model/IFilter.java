// Stand-in for the EC BPM platform: a condition on a value (e.g. a process variable).
package com.ec.bpm.util.model;

public interface IFilter {
  boolean matches(Object value);
}
