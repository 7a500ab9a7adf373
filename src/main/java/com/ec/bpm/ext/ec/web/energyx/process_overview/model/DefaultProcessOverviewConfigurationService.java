/*
 * Serves the process overview configuration: list properties per template, the external data
 * controller provider, and named data operations with their parameters. Each data method hands its
 * call straight to the single IProcessOverviewConfigurationProvider passed to the constructor, and
 * that provider is the only state the class holds. Methods ending in ForDefault pass -1 as the
 * template number, so the default property set goes through the same provider calls as a real
 * template. init and close have empty bodies, so no setup or teardown order is needed. Results
 * come back unchanged, except from the two save methods, which turn the provider's count into a
 * boolean.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model;

import com.ec.bpm.BpmException;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

public class DefaultProcessOverviewConfigurationService implements IProcessOverviewConfigurationService {

    public void init(final Supplier<ISandbox> sandboxSupplier) {
    }

    public void close() {
    }

    /**
     * Backing store for every lookup, save and delete below. It is set once in the constructor and
     * never reassigned in this class.
     */
    private IProcessOverviewConfigurationProvider propertyRepository;

    public DefaultProcessOverviewConfigurationService(IProcessOverviewConfigurationProvider propertyRepository) {
        // The repository is checked with Guard before it is stored, because each delegating method
        // dereferences it without a null check of its own.
        Guard.argNotNull("propertyRepository", propertyRepository);
        this.propertyRepository = propertyRepository;
    }

    public List<ProcessInsListProperty> getListProperties(long templateNo) {
        return propertyRepository.getProperty(templateNo);
    }

    public List<ProcessInsListProperty> getListPropertiesForDefault() {
        return propertyRepository.getProperty(-1);
    }

    public ProcessInsListProperty getListProperty(long templateNo, String name) {
        return propertyRepository.getProperty(templateNo, name);
    }

    public ProcessInsListProperty getListPropertyForDefault(String name) {
        return propertyRepository.getProperty(-1, name);
    }

    public Class<? extends ProcessInsListProperty> getListPropertyClass(long templateNo, String name) {
        return propertyRepository.getPropertyClass(templateNo, name);
    }

    public Class<? extends ProcessInsListProperty> getListPropertyClassForDefault(String name) {
        return propertyRepository.getPropertyClass(-1, name);
    }

    /**
     * Loads a class by its fully qualified name with Class.forName. A ClassNotFoundException is
     * wrapped in a BpmException that names the class string, so callers get the domain exception
     * rather than the checked one.
     */
    private Class<? extends ProcessInsListProperty> getPropertyClass(String clazzStr) {
        try {
            return (Class<? extends ProcessInsListProperty>) Class.forName(clazzStr);
        } catch (ClassNotFoundException e) {
            throw new BpmException(
                    "Cannot create new instance for process instance list property of class '" + clazzStr + "'",
                    e);
        }
    }

    public boolean saveListProperty(long templateNo, List<ProcessInsListProperty> properties) {
        // Success means the provider returned exactly 1. A return of 0 or 3 both give false, so
        // whatever the count means is left to the provider.
        return (propertyRepository.saveProperty(templateNo, properties) == 1);
    }

    public boolean saveListPropertyForDefault(List<ProcessInsListProperty> properties) {
        // Same rule as saveListProperty, applied to the default set stored under template number
        // -1.
        return (propertyRepository.saveProperty(-1, properties) == 1);
    }

    public int deleteListProperty(long templateNo, Collection<String> names) {
        return (propertyRepository.deleteProperty(templateNo, names));
    }

    public int deleteAllListProperties(long templateNo) {
        return propertyRepository.deleteAllProperties(templateNo);
    }

    public int deleteDefaultListProperty(Collection<String> names) {
        return (propertyRepository.deleteProperty(-1, names));
    }

    public int deleteAllDefaultListProperties() {
        return (propertyRepository.deleteAllProperties(-1));
    }

    public IDataViewControllerProvider getExternalDataControllerProvider() {
        return propertyRepository.getExternalDataControllerProvider();
    }

    public boolean setExternalDataControllerProvider(IDataViewControllerProvider provider) {
        // Passes on the provider's own success flag without looking at it.
        return propertyRepository.saveExternalDataControllerProvider(provider);
    }

    public Class<? extends IDataViewControllerProvider> getExternalDataControllerProviderType() {
        return propertyRepository.getExternalDataControllerProviderType();
    }

    public int updateOperations(List<DataOperation> operations) {
        return propertyRepository.updateOperations(operations);
    }

    public int addOperations(List<DataOperation> operations) {
        return propertyRepository.addOperations(operations);
    }

    public int deleteOperations(Collection<String> names) {
        return propertyRepository.deleteOperations(names);
    }

    public PropertyAccessor getOperationParams(String key) {
        return propertyRepository.getOperationParams(key);
    }

    public int saveOperationParams(String key, PropertyAccessor params) {
        return propertyRepository.saveOperationParams(key, params);
    }

    public List<DataOperation> getDataOperations() {
        return propertyRepository.getDataOperations();
    }

    public DataOperation getDataOperation(String name) {
        return propertyRepository.getDataOperation(name);
    }

}
