/*
 * Lists event log summaries in a table and converts each row to and from an
 * EventLogSummaryViewModel. The table has four columns: a hidden id, the formatted time, a hidden
 * node name and the message, so the id and node name travel with each row without being shown.
 * toRow writes the time with TimeFormatter and fromRow parses it back with the same pattern.
 * fromRow looks cells up by column name, so it needs the columns created in initTable.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.ui.energyx.components.NumberColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class EventLogSummaryView extends TableViewBase<EventLogSummaryViewModel>
{
    /**
     * The pattern keeps seconds but drops fractions of a second, so a time parsed from a row can
     * differ from the original model's time.
     */
    public static final String TimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static final DateTimeFormatter TimeFormatter = DateTimeFormatter.ofPattern(TimeFormat);

    public static final String IdCol = "id";

    private NumberColumn idColumn;
    private TableColumn timeColumn;
    private TableColumn nodeNameColumn;
    private TableColumn messageColumn;

    public EventLogSummaryView(EcViewRef of)
    {
        super(of);
    }

    public EventLogSummaryView(EcViewRef of, List<EventLogSummaryViewModel> model)
    {
        super(of, model);
    }

    protected void initTable(Table table)
    {
        idColumn = TableColumnFactory.createNumber(IdCol, "ID");
        idColumn.withVisible(false);

        timeColumn = TableColumnFactory.createReadOnly("time", "Time", 120);
        timeColumn.withEditable(false);
        timeColumn.withShowAsLabel(true);

        nodeNameColumn = TableColumnFactory.createHidden("node_name");

        messageColumn = TableColumnFactory.createReadOnly("message", "Message", 220);
        messageColumn.withShowAsLabel(true);

        table.addColumn(idColumn);
        table.addColumn(timeColumn);
        table.addColumn(nodeNameColumn);
        table.addColumn(messageColumn);
    }

    @Override
    protected EventLogSummaryViewModel fromRow(TableRow row)
    {
        // The id cell must hold a value, since the boxed Long is unboxed into the model's
        // primitive id.
        Long id = idColumn.getLongOnRow(row);
        // Parsing fails if the time cell's text does not match TimeFormat.
        LocalDateTime time = LocalDateTime.parse(row.cell(timeColumn.name()).value(), TimeFormatter);
        String nodeName = row.cell(nodeNameColumn.name()).value();
        String message = row.cell(messageColumn.name()).value();

        return new EventLogSummaryViewModel(id, time, nodeName, message);
    }

    @Override
    protected TableRow toRow(EventLogSummaryViewModel item)
    {
        TableRow row = new TableRow();
        row.addCell(idColumn.createCell(Long.valueOf(item.id())));
        row.addCell(timeColumn.createCell(item.time().format(TimeFormatter)));
        row.addCell(nodeNameColumn.createCell(item.nodeName()));
        row.addCell(messageColumn.createCell(item.message()));
        return row;
    }
}
