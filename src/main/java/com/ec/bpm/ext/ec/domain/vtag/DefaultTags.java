/*
 * Defines fixed tag refs for node instance states, task states and process action warnings and
 * errors, grouped by what they describe, with lookups from a state to its tag. The installer marks
 * these same refs as system reserved.
 */
package com.ec.bpm.ext.ec.domain.vtag;

import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.util.Guard;

import java.util.Optional;

public class DefaultTags {

	
	public static class ByNodeInstanceState {
		
		public static final TagRef Pending = new TagRef("ecbpm__node_pending");
		public static final TagRef Active = new TagRef("ecbpm__node_active");
		public static final TagRef Completed = new TagRef("ecbpm__node_completed");
		
		/**
		 * A null state is stopped by Guard before the switch, and each of the three known states
		 * maps to the constant of the same name.
		 */
		public static Optional<TagRef> get(NodeInstanceState state) {
			Guard.argNotNull("state", state);
			
			TagRef result = null;
			switch(state) {
			case Active:
				result = Active;
				break;
			case Completed:
				result = Completed;
				break;
			case Pending:
				result = Pending;
				break;
			default:
				break;
			}
			return Optional.of(result);
		}
		
	}
	
	
	public static class ByTaskState {
		
		public static final TagRef Ready = new TagRef("ecbpm__task_ready");
		public static final TagRef Assigned = new TagRef("ecbpm__task_assigned");
		public static final TagRef WorkInProgress = new TagRef("ecbpm__task_wip");
		public static final TagRef Completed = new TagRef("ecbpm__task_completed");
		public static final TagRef Exceptional = new TagRef("ecbpm__task_exceptional");
		
		// Maps a numeric task state code to its tag; unknown codes give an empty result
		public static Optional<TagRef> get(int state) {
			TagRef result = null;
			
			// Codes follow the order of the constants above, so get(0) gives Ready and get(2)
			// gives WorkInProgress.
			switch(state) {
			case 0:
				result = Ready;
				break;
			case 1:
				result = Assigned;
				break;
			case 2:
				result = WorkInProgress;
				break;
			case 3:
				result = Completed;
				break;
			case 4:
				result = Exceptional;
				break;
			default:
				break;
			}
			
			return Optional.ofNullable(result);
		}
		
		
	}
	
	/**
	 * Holds only constants and no lookup, so callers choose Warning or Error directly.
	 */
	public static class ByProcessActionState {
		
		public static final TagRef Warning = new TagRef("ecbpm__process_action_ba_warning");
		public static final TagRef Error = new TagRef("ecbpm__process_action_error");
		
	}
	

}
