// Stand-in for the EC BPM platform: the container's load balancer: work runs on the EC scheduler of this one server.
package com.ec.bpm.ec.infrastructure.services;

import com.ec.bpm.infrastructure.loadbalance.ILoadBalancer;

public class LoadBalancerEcScheduler implements ILoadBalancer {
}
