/*
 * Maps process template summaries to and from table rows, with only the template name visible and
 * the process reference, template number, functional area and process path held in hidden columns.
 * initTable creates the columns and stores them in fields that fromRow and toRow read, so it must
 * run before either of them. toRow also writes the process path as JSON, but fromRow rebuilds an
 * item from the reference, number, name and functional area cells and does not read the path back.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.Paths;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

public class ProcessTemplateNameListView extends TableViewBase<ProcessTemplateInfo> {

  public static final String ColProcessRefJson = "process_ref_json";
  /**
   * This column holds the business action number, which toRow writes as text and fromRow parses
   * back to a Long.
   */
  public static final String ColBusinessActionNumber = "process_template";
  public static final String ColBusinessActionName = "process_template_name";
  public static final String ColProcessPathJson = "process_path_json";
  
  private TableColumn processRefColumn;
  private TableColumn processTemplateIdColumn;
  private TableColumn processTemplateNameColumn;
  private TableColumn processPathJsonColumn;
  private TableColumn functionalAreaIdColumn;
  
  public ProcessTemplateNameListView(EcViewRef ref) {
    super(ref);
  }
  
  protected void initTable(Table table) {
    processRefColumn = TableColumnFactory.createHidden(ColProcessRefJson);
    processTemplateIdColumn = TableColumnFactory.createHidden(ColBusinessActionNumber);
    functionalAreaIdColumn = TableColumnFactory.createHidden("functional_area_id");
    processTemplateNameColumn = TableColumnFactory.createReadOnly(ColBusinessActionName,"Process Template").withWidth(170).withShowAsLabel(true);
    processPathJsonColumn = TableColumnFactory.createHidden(ColProcessPathJson);

    // Columns are added in this order, which is the order they take in the table; the functional
    // area column has no public name constant.
    table.addColumn(processRefColumn);
    table.addColumn(processTemplateIdColumn);
    table.addColumn(functionalAreaIdColumn);
    table.addColumn(processTemplateNameColumn);
    table.addColumn(processPathJsonColumn);
  }

  @Override
  protected ProcessTemplateInfo fromRow(TableRow row) {
    // A missing cell leaves its value null instead of failing at this step.
    TableCell processRefCell = row.cell(processRefColumn.name());
    TableCell processTemplateIdCell = row.cell(processTemplateIdColumn.name());
    TableCell processTemplateNameCell = row.cell(processTemplateNameColumn.name());
    
    ProcessRef processRef = null;
    Long processTemplateId = null;
    String processTemplateName = null;
    
    if (processRefCell != null) {
      Ref ref = Refs.fromJson(processRefCell.value());
      processRef = ProcessRef.of(ref);
    }
    
    if (processTemplateIdCell != null) {
      // A non-numeric value makes Long.parseLong throw NumberFormatException.
      processTemplateId = Long.parseLong(processTemplateIdCell.value());
    }
    
    if (processTemplateNameCell != null) {
      processTemplateName = processTemplateNameCell.value();
    }
    
    return new ProcessTemplateInfo(
        ProcessTemplateRef.of(processTemplateId),
        processRef.deploymentId(),
        processRef.processId(),
        processTemplateName,
        functionalAreaIdColumn.getStringOnRow(row)
    );
  }
  
  @Override
  protected TableRow toRow(ProcessTemplateInfo item) {
    TableRow row = new TableRow();
    row.addCell(processRefColumn.createCell(Refs.toJson(item.toProcessRef())));
    row.addCell(processTemplateIdColumn.createCell(Strings.toString(item.of().businessActionId())));
    row.addCell(processTemplateNameColumn.createCell(item.businessActionName()));
    // The path is derived from the same process reference that is written to the first column.
    row.addCell(processPathJsonColumn.createCell(Paths.toJson(new Path(item.toProcessRef()))));
    row.addCell(functionalAreaIdColumn.createCell(item.functionalAreaId()));
    return row;

  }
}
