// Stand-in for the EC BPM platform: the container's user manager service (registered; not called by this extension).
package com.ec.bpm.infrastructure.identity;

public interface IUserManager {
}
