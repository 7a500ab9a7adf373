// Stand-in for the EC BPM platform: base class of hand-written row readers.
package com.ec.bpm.util.sql;

public abstract class RecordReaderBase<T> implements IRecordReader<T> {
}
