/*
 * Serves the source of a process definition as an XML download. init reads a JSON reference to a
 * process instance from the request parameters and keeps it as a ProcessInstanceRef.
 * getInputStream then queries, inside the container, the process info for that reference's
 * deployment and process ids, loads it and returns its source as UTF-8 bytes. init must be called
 * before getInputStream, which otherwise finds the reference null.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.servlet;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.jbpm.read.JbpmProcessInfo;
import com.ec.bpm.domain.jbpm.read.queries.GetJbpmProcessInfo;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.eccore.util.download.DownloadContentException;
import com.ec.eccore.util.download.IDownloadContent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

public class EcbpmProcessSourceContent implements IDownloadContent
{
	private Container container;
	private ProcessInstanceRef ref;
	
	public EcbpmProcessSourceContent(Container container)
	{
		this.container = container;
	}
	public EcbpmProcessSourceContent()
	{
		// The no-argument constructor looks the container up by a fixed id and requires it to be
		// present.
		container = ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000"));
	}
	
	@Override
	public void init(Map params) throws DownloadContentException
	{
		String refJson = Strings.toString(params.get("process_instance"), null);
		Ref generalRef = Refs.fromJson(refJson);
		this.ref = ProcessInstanceRef.of(generalRef);
	}
	
	@Override
	public InputStream getInputStream() throws DownloadContentException
	{
		// The query service is resolved from the scope the container hands to this callback, so
		// the query runs within that container.
		JbpmProcessInfo processInfo = container.run((scope, args) -> {
			
			IQueryService queryService = scope.services().require(IQueryService.class);
			return queryService.query(new GetJbpmProcessInfo(ref.deploymentId(), ref.processId()));
			
		}, null);
		
		processInfo.load();
		byte[] sourceBytes = processInfo.source().getBytes(Charset.forName("UTF-8"));
		return new ByteArrayInputStream(sourceBytes);
	}
	@Override
	public void cleanup() {}
	@Override
	public String getCacheControl() throws DownloadContentException { return "private, max-age=31536000"; }

	@Override
	public String getContentType() throws DownloadContentException { return "application/xml"; }
	@Override
	public String getContentDisposition() throws DownloadContentException { return ""; }
}
