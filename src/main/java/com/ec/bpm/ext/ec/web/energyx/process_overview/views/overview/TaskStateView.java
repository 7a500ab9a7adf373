/*
 * Shows task models as table rows and turns rows back into models. initTable creates the four
 * columns and must run before fromRow or toRow, because both read the column fields it assigns.
 * Each row holds a hidden task reference, the subject, a hidden numeric state id and a label
 * derived from that id. fromRow rebuilds the model from the hidden id, so the state label is only
 * for display.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.ui.energyx.components.NumberColumn;
import com.ec.bpm.util.ui.energyx.components.ObjectColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.List;
import java.util.ResourceBundle;

public class TaskStateView
    extends TableViewBase<TaskStateViewModel> {

    /**
     * Loaded once, when the class is first used, for the default locale and shared by all
     * instances; if no Labels bundle exists, getBundle throws and the class cannot load.
     */
    protected static final ResourceBundle Labels = ResourceBundle.getBundle("Labels");
    private ObjectColumn<Ref> taskRefColumn;
    private TableColumn taskSubjectColumn;
    private TableColumn taskStateColumn;
    private NumberColumn taskStateIdColumn;

    public TaskStateView(EcViewRef of) {
        super(of);
    }

    public TaskStateView(EcViewRef of, List<TaskStateViewModel> model) {
        super(of, model);
    }

    protected void initTable(Table table) {
        taskRefColumn = TableColumnFactory.createHiddenObject("task_ref", Refs::fromJson, Refs::toJson);
        taskSubjectColumn = TableColumnFactory.createReadOnly("task_name", "Subject")
                .withWidth(250)
                .withShowAsLabel(false);
        taskStateColumn = TableColumnFactory.createReadOnly("task_state", "State")
                .withWidth(90)
                .withShowAsLabel(true);
        // Keeps the raw state id in a hidden column so fromRow can read it back as an int, since
        // the visible column holds only translated text.
        taskStateIdColumn = TableColumnFactory.createNumber("task_state_id", "");
        taskStateIdColumn.withVisible(false);

        table.addColumn(taskRefColumn);
        table.addColumn(taskSubjectColumn);
        table.addColumn(taskStateColumn);
        table.addColumn(taskStateIdColumn);

        table.refreshColumnOrder();
    }

    @Override
    protected TaskStateViewModel fromRow(TableRow row) {
        return new TaskStateViewModel(taskRefColumn.getValueOnRow(row),
                taskSubjectColumn.getStringOnRow(row),
                taskStateIdColumn.getIntOnRow(row));
    }

    @Override
    protected TableRow toRow(TaskStateViewModel item) {
        // The state cell's text comes from getStateText, so the model's id 2 shows the
        // Task.State.WorkInProgress.Text label.
        return new TableRow()
                .addCell(taskRefColumn.createCell(item.getTaskRef()))
                .addCell(taskSubjectColumn.createCell(item.getSubject()))
                .addCell(taskStateIdColumn.createCell(item.getStateId()))
                .addCell(taskStateColumn.createCell(getStateText(item.getStateId())));
    }

    /**
     * Ids 0 to 4 each map to their own label key; any other id, such as -1 or 7, gets the Unknown
     * label.
     */
    private String getStateText(int stateId) {
        switch (stateId) {
            case 0:
                return Labels.getString("Task.State.Ready.Text");
            case 1:
                return Labels.getString("Task.State.Assigned.Text");
            case 2:
                return Labels.getString("Task.State.WorkInProgress.Text");
            case 3:
                return Labels.getString("Task.State.Completed.Text");
            case 4:
                return Labels.getString("Task.State.Exceptional.Text");
            default:
                return Labels.getString("Task.State.Unknown.Text");
        }
    }
}
