/*
 * Passes the two task commands, FollowTaskFlow and UpdateResult, unchanged to the inherited
 * forward, with @Handles tying each method to its command class.
 */
package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.domain.task.commands.FollowTaskFlow;
import com.ec.bpm.domain.task.commands.UpdateResult;
import com.ec.bpm.infrastructure.event.Handles;

public class TaskDomainCommandForward extends CommandForward {

	@Handles(FollowTaskFlow.class)
	public void accept(FollowTaskFlow command) {
		forward(command);
	}

	@Handles(UpdateResult.class)
	public void accept(UpdateResult command) {
		forward(command);
	}
	
}
