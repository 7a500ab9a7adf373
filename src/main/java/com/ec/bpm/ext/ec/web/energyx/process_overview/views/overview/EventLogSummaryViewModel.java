/*
 * One row of the event log summary table: the log id kept in the hidden id column, the local time,
 * the node name and the message; the fields are set only by the constructor.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import java.time.LocalDateTime;

public class EventLogSummaryViewModel
{
    private long id;
    private LocalDateTime time;
    private String nodeName;
    private String message;

    public EventLogSummaryViewModel(long id, LocalDateTime time, String nodeName, String message)
    {
        this.id = id;
        this.time = time;
        this.nodeName = nodeName;
        this.message = message;
    }

    public long id()
    {
        return id;
    }

    public LocalDateTime time()
    {
        return time;
    }

    public String nodeName()
    {
        return nodeName;
    }

    public String message()
    {
        return message;
    }
}
