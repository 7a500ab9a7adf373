// Stand-in for the EC BPM platform: the container's load balancer service (registered; not called by this extension).
package com.ec.bpm.infrastructure.loadbalance;

public interface ILoadBalancer {
}
