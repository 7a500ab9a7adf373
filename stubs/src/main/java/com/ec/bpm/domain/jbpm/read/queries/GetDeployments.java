// Stand-in for the EC BPM platform: query for the ids of all deployments.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.infrastructure.domain.ListQuery;

public class GetDeployments extends ListQuery<String> {
}
