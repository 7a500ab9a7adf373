// Stand-in for the EC BPM platform: direction of a BPMN variable mapping.
package com.ec.bpm.util.bpmn;

public enum VariableType { Input, Output, Both }
