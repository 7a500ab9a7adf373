/*
 * Carries one node instance's reference, state, start and end times, process action name and node
 * name, set once through the six-argument constructor and read through accessor methods, with no
 * setters. Every accessor except nodeInsRef has @Attribute and @Label pointing at a key in the
 * "Labels" bundle, so annotation-driven UI code can show it as a labelled value. The two times are
 * rendered with the pattern yyyy-MM-dd HH:mm:ss, and the state goes through a label-based text
 * provider.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.ext.ec.web.energyx.Labels;
import com.ec.bpm.util.ui.LocalDateTimeTextProvider;
import com.ec.bpm.util.ui.annotations.Attribute;
import com.ec.bpm.util.ui.annotations.Label;

import java.time.LocalDateTime;

public class NodeInstanceStateViewModel {
	private Ref nodeInsRef;
	private NodeInstanceState state;
	private LocalDateTime startTime;
	private LocalDateTime endTime;
	private String processActionName;
	private String nodeName;

	/**
	 * Leaves every field null, so each accessor returns null until the six-argument constructor is
	 * used instead.
	 */
	public NodeInstanceStateViewModel(){};

	public NodeInstanceStateViewModel(final Ref nodeInsRef, final String nodeName, final
	NodeInstanceState state, final LocalDateTime startTime,
									  final LocalDateTime endTime, final String processActionName) {
		this.nodeInsRef = nodeInsRef;
		this.nodeName = nodeName;
		this.state = state;
		this.startTime = startTime;
		this.endTime = endTime;
		this.processActionName = processActionName;
	}

	public Ref nodeInsRef(){
		return this.nodeInsRef;
	}

	@Attribute(textProvider = Labels.NodeInstanceStateTextProvider.class)
	@Label(baseName = "Labels", key = "NodeInstanceStateViewModel.State.Label")
	public NodeInstanceState state(){
		return this.state;
	}

	@Attribute(textProvider = LocalDateTimeTextProvider.class, textFormat = "yyyy-MM-dd HH:mm:ss")
	@Label(baseName = "Labels", key = "NodeInstanceStateViewModel.StartTime.Label")
	public LocalDateTime startTime(){
		return startTime;
	}

	@Attribute(textProvider = LocalDateTimeTextProvider.class, textFormat = "yyyy-MM-dd HH:mm:ss")
	@Label(baseName = "Labels", key = "NodeInstanceStateViewModel.EndTime.Label")
	public LocalDateTime endTime(){
		return endTime;
	}

	@Attribute
	@Label(baseName = "Labels", key = "NodeInstanceStateViewModel.ProcessActionName.Label")
	public String processActionName(){
		return processActionName;
	}

	@Attribute
	@Label(baseName = "Labels", key = "NodeInstanceStateViewModel.NodeName.Label")
	public String nodeName() { return nodeName; }


}
