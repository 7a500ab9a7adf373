/*
 * Displays one event log entry as three non-editable fields (time, node, message) in a single form
 * group, and rebuilds an EventLogMessageViewModel from their text. The field references are
 * assigned in initComponents, so fillForm and fromForm can be used only after it has run. Times
 * are written and read back through the same pattern.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.FormViewBase;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class EventLogMessageView extends FormViewBase<EventLogMessageViewModel>
{
    /**
     * Shared by fillForm and fromForm so the text written to the time field parses back; seconds
     * are kept and fractions of a second are dropped.
     */
    public static final String TimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static final DateTimeFormatter TimeFormatter = DateTimeFormatter.ofPattern(TimeFormat);

    private FormField messageField;
    private FormField timeField;
    private FormField nodeField;

    public EventLogMessageView(EcViewRef of)
    {
        super(of);
    }

    public EventLogMessageView(EcViewRef of, EventLogMessageViewModel model)
    {
        super(of, model);
    }

    @Override
    protected void initComponents()
    {
        super.initComponents();

        FormGroup g = form().addGroup("default");

        timeField = g.addField("time", "");
        timeField.setLabel("Time");
        timeField.setEditable(false);
        timeField.setLabelWidth(70);
        timeField.setWidth(270);

        nodeField = g.addField("node", "");
        nodeField.setLabel("Node");
        nodeField.setEditable(false);
        nodeField.setLabelWidth(70);
        nodeField.setWidth(270);

        messageField = g.addField("message", "");
        messageField.setLabel("Message");
        messageField.setEditable(false);
        messageField.setAdditionalMeta(
                new EcPresentationMeta()
                    .setViewType(ViewType.TextArea)
                    .setTextAreaRows(7)
                    .setTextAreaColumns(40)
                    .setWidth(270));
    }

    @Override
    protected EventLogMessageViewModel fromForm()
    {
        // Throws a DateTimeParseException if the time field's text no longer matches TimeFormat.
        LocalDateTime time = LocalDateTime.parse(timeField.value(), TimeFormatter);

        return new EventLogMessageViewModel(
                messageField.value(),
                time,
                nodeField.value());
    }

    @Override
    protected void fillForm(EventLogMessageViewModel item)
    {
        messageField.setValue(item.message());
        // The model's time must not be null, since it is formatted directly.
        timeField.setValue(item.getTime().format(TimeFormatter));
        nodeField.setValue(item.getNodeName());
    }
}
