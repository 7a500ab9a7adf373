// Stand-in for the EC BPM platform: an object whose properties can be read and edited.
package com.ec.bpm.util;

public interface IPropertyAssessable {
  PropertyAccessor properties();
}
