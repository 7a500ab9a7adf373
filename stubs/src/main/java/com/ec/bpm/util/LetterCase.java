// Stand-in for the EC BPM platform: letter case choice for string conversions.
package com.ec.bpm.util;

public enum LetterCase { Upper, Lower, Unchanged }
