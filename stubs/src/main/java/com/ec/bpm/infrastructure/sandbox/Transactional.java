// Stand-in for the EC BPM platform: asks ISandbox.execute for one connection committed (or rolled back) at the end.
package com.ec.bpm.infrastructure.sandbox;

public class Transactional {
}
