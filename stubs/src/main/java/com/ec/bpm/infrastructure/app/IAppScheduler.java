// Stand-in for the EC BPM platform: runs apps in the caller's container and returns their result.
package com.ec.bpm.infrastructure.app;

import com.ec.bpm.util.PropertyAccessor;

public interface IAppScheduler {
  <T> T run(IApp app, PropertyAccessor args);

  <T> T run(IApp app, PropertyAccessor args, ScheduleOption option);
}
