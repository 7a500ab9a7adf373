// Stand-in for the EC BPM platform: state of a node instance.
package com.ec.bpm.domain.process.model.node;

public enum NodeInstanceState { Unknown, Pending, Active, Completed }
