// Stand-in for the EC BPM platform: lookups of EC objects.
package com.ec.bpm.ec.infrastructure.services;

public interface IEcDataService {
  /** The object_id of the EC object with that code in the table of that EC class, or null. */
  String getObjId(String ecClassName, String code);
}
