// Stand-in for the EC BPM platform: which rows of a table a view operation gets as its context.
package com.ec.bpm.ec.web.energyx;

public enum EcOperationScope {
  ChangedRows, SelectedRows
}
