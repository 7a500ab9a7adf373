/*
 * Sets up the viewer tag domain. The core step registers the SQL tag repository and the command
 * handler, then posts commands that mark every DefaultTags ref as system reserved and define the
 * four TagAttributes properties. The read side registers one SQL handler with both the domain
 * support and the query service.
 */
package com.ec.bpm.ext.ec.domain.vtag;

import com.ec.bpm.ext.ec.domain.vtag.commands.DefineProperty;
import com.ec.bpm.ext.ec.domain.vtag.commands.MarkSystemReserved;
import com.ec.bpm.ext.ec.domain.vtag.impl.TagRepositorySql;
import com.ec.bpm.ext.ec.domain.vtag.impl.handlers.CommandHandler;
import com.ec.bpm.ext.ec.domain.vtag.impl.read.ReadSideSql;
import com.ec.bpm.infrastructure.domain.IDomainInstaller;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

@DisplayText(baseName = "TypeDescriptions", key = "ViewerTagConfigDomainInstaller.Text")
@Description(baseName = "TypeDescriptions", key = "ViewerTagConfigDomainInstaller.Description")
public class ViewerTagConfigDomainInstaller implements IDomainInstaller {

	@Override
	public void installCore(IDomainSupport domainSupport) {
		domainSupport.register(new TagRepositorySql());
		domainSupport.register(new CommandHandler());
		
		// Runs after both registrations, so the repository and command handler are already
		// registered when the commands below are posted.
		registerSystemTags(domainSupport);
	}

	@Override
	public void installReadSide(IDomainSupport domainSupport, IQueryService queryService) {
		// One instance serves both registrations, so any state it holds is shared between domain
		// support and query handling.
		ReadSideSql handler = new ReadSideSql();
		domainSupport.register(handler);
		queryService.register(handler);
	}

	// Private Helpers
	
	private void registerSystemTags(IDomainSupport domainSupport) {
		// Register Node Instance State Tags
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByNodeInstanceState.Pending));
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByNodeInstanceState.Pending));
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByNodeInstanceState.Active));
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByNodeInstanceState.Completed));
		
		// Register Error/Warning Tags
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByProcessActionState.Warning));
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByProcessActionState.Error));
		
		// Register Task State Tags
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByTaskState.Ready));
		// These are the five DefaultTags.ByTaskState refs, the same ones its lookup returns for
		// codes 0 to 4.
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByTaskState.Assigned));
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByTaskState.WorkInProgress));
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByTaskState.Completed));
		domainSupport.post(new MarkSystemReserved(DefaultTags.ByTaskState.Exceptional));
		
		// Register Properties
		domainSupport.post(new DefineProperty(TagAttributes.Text, TagAttributes.TextDescription));
		// Each DefineProperty pairs a TagAttributes key with its matching description constant.
		domainSupport.post(new DefineProperty(TagAttributes.TextColor, TagAttributes.TextColorDescription));
		domainSupport.post(new DefineProperty(TagAttributes.PrimaryColor, TagAttributes.PrimaryColorDescription));
		domainSupport.post(new DefineProperty(TagAttributes.SecondaryColor, TagAttributes.SecondaryColorDescription));
	}
	
}
