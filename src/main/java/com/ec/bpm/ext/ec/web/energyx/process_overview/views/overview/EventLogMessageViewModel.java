/*
 * Holds the message, local time and node name of one event log entry for EventLogMessageView; the
 * fields are set only by the constructor, and the node name may be null.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import java.time.LocalDateTime;

public class EventLogMessageViewModel
{
    private String message;
    private LocalDateTime time;
    private String nodeName;

    public EventLogMessageViewModel(String message, LocalDateTime time, String nodeName)
    {
        this.message = message;
        this.time = time;
        this.nodeName = nodeName;
    }

    public String message()
    {
        return message;
    }

    public LocalDateTime getTime()
    {
        return time;
    }

    public String getNodeName()
    {
        return nodeName;
    }
}
