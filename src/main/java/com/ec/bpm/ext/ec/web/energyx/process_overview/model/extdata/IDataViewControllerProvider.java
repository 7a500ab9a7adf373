package com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata;

import com.ec.bpm.infrastructure.web.IControllerProvider;
import com.ec.bpm.util.model.config.GeneralConfiguration;
import com.ec.bpm.util.model.config.IConfigurable;

/**
 * Arguments:
 *  - 'NodeIns', provides a REF (String from Json) for a node instance
 *  - 'Type', provides a type to differentiate what kind of data is selected
 */
public interface IDataViewControllerProvider extends IControllerProvider, IConfigurable<GeneralConfiguration> {

    /**
     * Request parameter names shared by all providers. Only the type and node instance are read by
     * the providers here.
     */
    String ArgNodeIns = "node_ins_ref";
    String ArgProcessIns = "process_ins_ref";
    String ArgType = "type";
}
