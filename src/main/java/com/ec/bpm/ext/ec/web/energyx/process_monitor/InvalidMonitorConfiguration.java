/*
 * A BpmException carrying a message and a cause. DaytimeAggMonitorConfig passes null as the cause
 * when there is none.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor;

import com.ec.bpm.BpmException;

public class InvalidMonitorConfiguration extends BpmException {

	public InvalidMonitorConfiguration(String message, Throwable cause) {
		super(message, cause);
	}
}
