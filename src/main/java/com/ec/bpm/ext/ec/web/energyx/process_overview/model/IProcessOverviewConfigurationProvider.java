/*
 * Declares the storage contract behind the configuration service. List properties are addressed by
 * a template number and an optional name, and there are also the external data controller provider
 * with its type, and named data operations with their parameters. The default service passes each
 * int count on unchanged, except for saveProperty: there it treats only a result of exactly 1 as
 * success.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model;

import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Collection;
import java.util.List;

public interface IProcessOverviewConfigurationProvider {
    /**
     * The default service calls this with templateNo -1 to read the default property set.
     */
    List<ProcessInsListProperty> getProperty(long templateNo);

    ProcessInsListProperty getProperty(long templateNo, String name);

    Class<? extends ProcessInsListProperty> getPropertyClass(long templateNo, String name);

    int saveProperty(long templateNo, List<ProcessInsListProperty> properties);

    int deleteProperty(long templateNo, Collection<String> names);

    int deleteAllProperties(long templateNo);

    Class<? extends IDataViewControllerProvider> getExternalDataControllerProviderType();

    IDataViewControllerProvider getExternalDataControllerProvider();

    boolean saveExternalDataControllerProvider(IDataViewControllerProvider provider);

    int addOperations(List<DataOperation> operations);

    int updateOperations(List<DataOperation> operations);

    int deleteOperations(Collection<String> names);

    List<Long> getOperationIdList();

    PropertyAccessor getOperationParams(String name);

    int saveOperationParams(String name, PropertyAccessor params);

    List<DataOperation> getDataOperations();

    DataOperation getDataOperation(String name);
}
