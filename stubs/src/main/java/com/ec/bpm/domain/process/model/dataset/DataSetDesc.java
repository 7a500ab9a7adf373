// Stand-in for the EC BPM platform: description of a data set (ref, source URI, content type, subject).
package com.ec.bpm.domain.process.model.dataset;

import com.ec.bpm.util.Obj;
import java.net.URI;

public class DataSetDesc extends Obj<DataSetRef> {
  private final URI source;
  private final ContentType sourceContentType;
  private final String subject;

  public DataSetDesc(DataSetRef of, URI source, ContentType sourceContentType, String subject) {
    super(of);
    this.source = source;
    this.sourceContentType = sourceContentType;
    this.subject = subject;
  }

  public URI source() { return source; }
  public ContentType sourceContentType() { return sourceContentType; }
  public String subject() { return subject; }
}
