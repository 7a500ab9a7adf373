// Stand-in for the EC BPM platform: ref of an EC data set (type such as ec_report, id).
package com.ec.bpm.domain.process.model.dataset;

import com.ec.bpm.Ref;

public class DataSetRef extends Ref {
  public static final String TypeId = "5f0c1a08";

  public DataSetRef(String refType, String refId) { super(TypeId, new Object[] {refType, refId}, null); }

  public String refType() { return id().getString(0); }
  public String refId() { return id().getString(1); }
}
