/*
 * Defines what callers of the process overview configuration can do. They can read, save and
 * delete list properties for one template or for the default set, get or replace the external data
 * controller provider, and add, update, delete and look up named data operations and their
 * parameter sets. Each ForDefault method matches a per-template method but drops the templateNo
 * argument.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model;

import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Collection;
import java.util.List;

public interface IProcessOverviewConfigurationService extends IService {
    List<ProcessInsListProperty> getListProperties(long templateNo);

    List<ProcessInsListProperty> getListPropertiesForDefault();

    ProcessInsListProperty getListProperty(long templateNo, String name);

    ProcessInsListProperty getListPropertyForDefault(String name);

    Class<? extends ProcessInsListProperty> getListPropertyClass(long templateNo, String name);

    Class<? extends ProcessInsListProperty> getListPropertyClassForDefault(String name);

    /**
     * Returns a boolean rather than a count, so callers learn only whether the save succeeded. In
     * the default implementation that means the provider reported exactly 1.
     */
    boolean saveListProperty(long templateNo, List<ProcessInsListProperty> properties);

    boolean saveListPropertyForDefault(List<ProcessInsListProperty> properties);

    int deleteListProperty(long templateNo, Collection<String> names);

    int deleteAllListProperties(long templateNo);

    int deleteDefaultListProperty(Collection<String> names);

    int deleteAllDefaultListProperties();

    IDataViewControllerProvider getExternalDataControllerProvider();

    /**
     * Despite the setter-style name, this returns the provider's success flag instead of void.
     */
    boolean setExternalDataControllerProvider(IDataViewControllerProvider provider);

    Class<? extends IDataViewControllerProvider> getExternalDataControllerProviderType();

    int updateOperations(List<DataOperation> operations);

    int addOperations(List<DataOperation> operations);

    int deleteOperations(Collection<String> names);

    PropertyAccessor getOperationParams(String name);

    int saveOperationParams(String name, PropertyAccessor params);

    List<DataOperation> getDataOperations();

    DataOperation getDataOperation(String name);
}
