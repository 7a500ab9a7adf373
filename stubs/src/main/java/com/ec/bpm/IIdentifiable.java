// Stand-in for the EC BPM platform: an object that has a Ref.
package com.ec.bpm;

public interface IIdentifiable {
  Ref ref();
}
