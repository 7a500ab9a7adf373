/*
 * Stores process-overview list properties, data operations and external data-view settings in
 * Oracle tables and rebuilds typed objects from them. Property rows (BPM_PROC_OV_LIST_PROPERTY)
 * and operation rows (BPM_PROC_OV_DATA_OPERATION) each own name/value rows in the shared
 * BPM_PROC_OV_CONFIG_ATT table, linked by a TYPE value plus a KEY holding the owner's numeric ID
 * as text. Provider settings and per-operation parameters sit in the same table under their own
 * TYPE values. Classes are persisted as type ids, resolved back through ITypeIdService,
 * instantiated with Types.newInstance and handed a GeneralConfiguration. Reads run an owner query
 * and an attribute query, both ordered by ID, and merge them in one pass.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model;

import com.ec.bpm.ec.infrastructure.data.DbDataProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.Unknown;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.model.config.GeneralConfiguration;
import com.ec.bpm.util.reflection.Types;
import com.ec.bpm.util.sql.LongReader;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;
import com.ec.bpm.util.sql.StringReader;
import com.ec.bpm.util.sql.TupleReader;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * The query helpers get, getOne and update are inherited from DbDataProvider, which receives the
 * sandbox supplier from the constructor; each call binds its trailing arguments to the statement's
 * placeholders in order.
 */
public class ProcessOverviewConfigurationProviderOracle extends DbDataProvider implements IProcessOverviewConfigurationProvider {

    /**
     * Returns the stored type id of a named property; rows are ordered by ID, so the lowest ID
     * comes first if a name repeats within a template.
     */
    @SuppressWarnings("PMD.LongVariable")

    private static final SqlQuery<String> GetPropertyClass = new SqlQuery<>
            ("select p.PROPERTY_CLAZZ from BPM_PROC_OV_LIST_PROPERTY p "
                    + "where p.PROCESS_TEMPLATE_NO = ?"
                    + "     and p.NAME = ? "
                    + "order by p.ID",
                    new StringReader("PROPERTY_CLAZZ")
            );

    /**
     * Rows are ordered by ID so that convertToProperty can walk them in step with
     * GetPropertyConfigs, which uses the same order.
     */
    private static final SqlQuery<Tuple> GetProperty = new SqlQuery<>
            ("select p.ID, p.PROPERTY_CLAZZ, p.NAME from BPM_PROC_OV_LIST_PROPERTY p "
                    + "where p.PROCESS_TEMPLATE_NO = ? "
                    + "order by p.ID",
                    new TupleReader()
            );

    private static final SqlQuery<Tuple> GetPropertyByName = new SqlQuery<>
            ("select p.ID, p.PROPERTY_CLAZZ, p.NAME from BPM_PROC_OV_LIST_PROPERTY p "
                    + "where p.PROCESS_TEMPLATE_NO = ?" +
                    "     and p.NAME = ? " +
                    "order by p.ID",
                    new TupleReader()
            );

    /**
     * KEY is a text column, so the join compares it with to_char(p.ID); ordering by p.ID keeps
     * each property's attribute rows together and in the same sequence as GetProperty.
     */
    private static final SqlQuery<Tuple> GetPropertyConfigs = new SqlQuery<>
            ("select att.KEY, att.NAME, att.VALUE from BPM_PROC_OV_CONFIG_ATT att, BPM_PROC_OV_LIST_PROPERTY p "
                    + "where p.PROCESS_TEMPLATE_NO = ? "
                    + "    and to_char(p.ID) = att.KEY "
                    + "    and att.TYPE = 'property_attribute' order by p.ID, att.NAME",
                    new TupleReader()
            );

    private static final SqlQuery<Tuple> GetPropertyConfigByName = new SqlQuery<>
            ("select att.KEY, att.NAME, att.VALUE from BPM_PROC_OV_CONFIG_ATT att, BPM_PROC_OV_LIST_PROPERTY p "
                    + "where p.PROCESS_TEMPLATE_NO = ? "
                    + "    and p.NAME = ? "
                    + "    and to_char(p.ID) = att.KEY "
                    + "    and att.TYPE = 'property_attribute' order by p.ID, att.NAME",
                    new TupleReader()
            );

    /**
     * Removes the attribute rows of every property in a template; it must run before
     * DeleteProperties, because the subquery finds the keys through the property rows.
     */
    private static final SqlUpdate DeletePropertyConfigs = new SqlUpdate
            ("delete from BPM_PROC_OV_CONFIG_ATT att where att.TYPE = 'property_attribute' "
                    + "    and att.KEY in ("
                    + "        select to_char(p.ID) "
                    + "        from BPM_PROC_OV_LIST_PROPERTY p "
                    + "        where p.PROCESS_TEMPLATE_NO = ? "
                    + "        ) ");

    private static final SqlUpdate DeleteProperties = new SqlUpdate
            ("delete from BPM_PROC_OV_LIST_PROPERTY p where p.PROCESS_TEMPLATE_NO = ? ");

    /**
     * Same as DeletePropertyConfigs but limited to the given names; it also has to run before its
     * property-row counterpart.
     */
    private static final SqlUpdate DeletePropertyConfigsByName = new SqlUpdate
            ("delete from BPM_PROC_OV_CONFIG_ATT att where att.TYPE = 'property_attribute' "
                    + "    and att.KEY in ("
                    + "        select to_char(p.ID) "
                    + "        from BPM_PROC_OV_LIST_PROPERTY p "
                    + "        where p.PROCESS_TEMPLATE_NO = ? "
                    + "            and p.NAME in (?)"
                    + "        ) ");

    private static final SqlUpdate DeletePropertiesByName = new SqlUpdate
            ("delete from BPM_PROC_OV_LIST_PROPERTY p "
                    + "where p.PROCESS_TEMPLATE_NO = ? "
                    + "    and p.NAME in (?)");

    private static final SqlUpdate InsertProperty = new SqlUpdate
            ("insert into BPM_PROC_OV_LIST_PROPERTY"
                    + "(PROCESS_TEMPLATE_NO, NAME, PROPERTY_CLAZZ)"
                    + " values (?, ?, ?) ");

    private static final SqlUpdate InsertPropertyConfig = new SqlUpdate
            ("insert into BPM_PROC_OV_CONFIG_ATT"
                    + "(KEY, TYPE, NAME, VALUE)"
                    + " values (?, "
                    + "'property_attribute', ?, ? ) ");

    /**
     * Looks up the ID the database assigned to a property just inserted, since InsertProperty does
     * not return it.
     */
    @SuppressWarnings("PMD.LongVariable")
    private static final SqlQuery<Long> GetPropertyKey = new SqlQuery<>
            ("select p.ID from BPM_PROC_OV_LIST_PROPERTY p "
                    + "where p.PROCESS_TEMPLATE_NO = ?"
                    + "     and p.NAME = ?",
                    new LongReader("ID")
            );

    /**
     * General attribute insert with TYPE bound by the caller; used for external data-view settings
     * and operation parameters.
     */
    private static final SqlUpdate InsertConfig = new SqlUpdate
            ("insert into BPM_PROC_OV_CONFIG_ATT"
                    + "(TYPE, KEY, NAME, VALUE)"
                    + " values (?, ?, ?, ? ) ");

    private static final SqlUpdate DeleteConfig = new SqlUpdate
            ("delete from BPM_PROC_OV_CONFIG_ATT where TYPE = ? and KEY = ? and NAME = ? ");

    private static final SqlUpdate DeleteConfigByType = new SqlUpdate
            ("delete from BPM_PROC_OV_CONFIG_ATT where TYPE = ? ");
    private static final SqlUpdate DeleteConfigByKey = new SqlUpdate
            ("delete from BPM_PROC_OV_CONFIG_ATT where TYPE = ? and KEY = ? ");

    /**
     * Reads one attribute value; used to fetch the provider type id stored under TYPE
     * "ext_data_view", KEY "controller_provider", NAME "type_id".
     */
    private static final SqlQuery<String> GetConfig = new SqlQuery<>
            ("select VALUE from BPM_PROC_OV_CONFIG_ATT where TYPE = ? and KEY = ? and NAME = ? ",
                    new StringReader("VALUE"));

    private static final SqlQuery<Tuple> GetConfigs = new SqlQuery<>
            ("select NAME, VALUE from BPM_PROC_OV_CONFIG_ATT where TYPE = ? and KEY = ? order by NAME",
                    new TupleReader());

    private static final SqlUpdate DeleteOperationByName = new SqlUpdate
            ("delete from BPM_PROC_OV_DATA_OPERATION p where p.OP_NAME in (?)");

    /**
     * Operation attribute rows are keyed by the operation's OP_ID text, so callers pass IDs here,
     * not names.
     */
    private static final SqlUpdate DeleteOperationConfigByKey =
            new SqlUpdate("delete from BPM_PROC_OV_CONFIG_ATT where TYPE = 'data_operation' and KEY in (?)");

    private static final SqlQuery<Long> GetOperationIdByName = new SqlQuery<>
            ("select p.OP_ID from BPM_PROC_OV_DATA_OPERATION p where p.OP_NAME = ?",
                    new LongReader("OP_ID")
            );

    private static final SqlQuery<Long> GetOperationIdsByNames = new SqlQuery<>
            ("select OP_ID from BPM_PROC_OV_DATA_OPERATION where OP_NAME in (?) "
                    + "order by OP_ID",
                    new LongReader("OP_ID")
            );

    private static final SqlUpdate InsertOperation = new SqlUpdate
            ("insert into BPM_PROC_OV_DATA_OPERATION"
                    + "(OP_NAME)"
                    + " values (?) ");

    private static final SqlUpdate InsertOperationConfig = new SqlUpdate
            ("insert into BPM_PROC_OV_CONFIG_ATT"
                    + "(KEY, TYPE, NAME, VALUE)"
                    + " values (?, "
                    + "'data_operation', ?, ? ) ");

    /**
     * Used as the first half of an upsert in updateOperations; an update count of 0 triggers an
     * insert.
     */
    @SuppressWarnings("PMD.LongVariable")
    private static final SqlUpdate UpdateOperationConfig = new SqlUpdate
            ("update BPM_PROC_OV_CONFIG_ATT set VALUE = ? "
                    + "where TYPE = 'data_operation' "
                    + "and KEY = ? "
                    + "and NAME = ? ");

    private static final SqlQuery<Long> GetAllOperationsID = new SqlQuery<>
            ("select OP_ID from BPM_PROC_OV_DATA_OPERATION order by OP_ID",
                    new LongReader("OP_ID")
            );

    /**
     * Ordering by to_number(KEY) matches the numeric OP_ID order of GetAllOperationsID; plain text
     * order would put key "10" before "9" and break the single-pass merge.
     */
    private static final SqlQuery<Tuple> GetAllOperationConfig = new SqlQuery<>
                    ("select KEY, NAME, VALUE from BPM_PROC_OV_CONFIG_ATT "
                            + "where TYPE='data_operation'"
                            + "order by to_number(KEY), NAME"
                    , new TupleReader()
            );

    private static final SqlQuery<Tuple> GetOperationConfigById = new SqlQuery<>
                    ("select KEY, NAME, VALUE from BPM_PROC_OV_CONFIG_ATT " +
                            "where TYPE ='data_operation' and KEY = ? "
                    , new TupleReader()
            );

    /**
     * Translates between stored type id strings and Java classes in both directions.
     */
    private ITypeIdService typeIdService;

    public ProcessOverviewConfigurationProviderOracle(Supplier<ResourceProvider<Connection>> sandboxSupplier,
            ITypeIdService typeIdService) {
        super(sandboxSupplier);
        this.typeIdService = typeIdService;
    }

    @Override
    public List<ProcessInsListProperty> getProperty(long templateNo) {
        // Two queries, both ordered by property ID, are merged by convertToProperty without any
        // lookup map.
        List<Tuple> properties = get(GetProperty, templateNo);
        List<Tuple> configs = get(GetPropertyConfigs, templateNo);

        List<ProcessInsListProperty> result = convertToProperty(properties, configs);

        // List.sort is stable, so properties with equal order() values keep their ID order.
        result.sort((prop1, prop2) -> Integer.compare(prop1.order(), prop2.order()));

        return result;
    }

    @SuppressWarnings({"PMD.AvoidBranchingStatementAsLastInLoop"})
    private List<ProcessInsListProperty> convertToProperty(List<Tuple> properties, List<Tuple> configs) {
        int configIdx = 0;
        List<ProcessInsListProperty> result = new ArrayList<>(properties.size());
        for (Tuple propTuple : properties) {
            BigDecimal id = propTuple.get(0, BigDecimal.class);
            // Oracle NUMBER ids come back as BigDecimal; converting through BigInteger gives plain
            // digits such as "42", which is the text to_char(p.ID) stored in att.KEY.
            String idStr = id.toBigInteger().toString();
            String clazzId = propTuple.getString(1);
            String name = propTuple.getString(2);

            GeneralConfiguration config = new GeneralConfiguration();
            configIdx = readConfig(configs, configIdx, idStr, config);

            // A missing or unregistered type id still yields an object, an Unknown instance, so a
            // stale row does not stop the whole list from loading.
            Class<? extends ProcessInsListProperty> clazz = resolvePropertyClass(clazzId);
            ProcessInsListProperty prop = Types.newInstance(clazz);

            prop.setName(name);

            prop.config(config);

            result.add(prop);
        }
        return result;
    }

    private Class<? extends ProcessInsListProperty> resolvePropertyClass(String clazzId) {
        Class<? extends ProcessInsListProperty> clazz;
        // Checking isIdRegistered first keeps requiredTypeOf from being reached with an id it
        // cannot resolve.
        if (Strings.isNullOrEmpty(clazzId) || !typeIdService.isIdRegistered(clazzId)) {
            clazz = Unknown.class;
        } else {
            clazz = typeIdService.requiredTypeOf(clazzId);
        }
        return clazz;
    }

    /**
     * Reads the consecutive config rows whose key equals {@code typeId} into {@code config},
     * starting at {@code start}; returns the index of the first row with a different key.
     */
    @SuppressWarnings({"PMD.AvoidBranchingStatementAsLastInLoop"})
    private int readConfig(List<Tuple> configs, int start, String typeId, GeneralConfiguration config) {
        // When a property has no attribute rows, the first row checked already differs, so start
        // is returned unchanged and nothing is consumed; when every remaining row matches, the
        // loop ends without a break and the original start is returned.
        for (int i = start; i < configs.size(); i++) {
            Tuple configTuple = configs.get(i);
            String key = configTuple.getString(0);
            String configName = configTuple.getString(1);
            String configValue = configTuple.getString(2);

            if (key.equals(typeId)) {
                config.properties().set(configName, configValue);
            } else {
                start = i;
                break;
            }
        }
        return start;
    }

    @Override
    public ProcessInsListProperty getProperty(long templateNo, String name) {
        // Both queries filter on template and name, so the merge only ever sees rows for this one
        // name.
        List<Tuple> properties = get(GetPropertyByName, templateNo, name);
        List<Tuple> configs = get(GetPropertyConfigByName, templateNo, name);

        List<ProcessInsListProperty> result = convertToProperty(properties, configs);

        // Returns null when no property of that name exists; if the name repeats, the one with the
        // lowest ID is returned.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public Class<? extends ProcessInsListProperty> getPropertyClass(long templateNo, String name) {
        // A missing row gives null, which resolvePropertyClass turns into Unknown.class.
        String classId = getOne(GetPropertyClass, templateNo, name).orElse(null);
        return resolvePropertyClass(classId);
    }

    @Override
    public int saveProperty(long templateNo, List<ProcessInsListProperty> properties) {
        List<String> names = properties.stream()
                .map(prop -> prop.name())
                .collect(Collectors.toList());

        deleteProperty(templateNo, names);

        for (ProcessInsListProperty prop : properties) {
            String classId = typeIdService.requiredIdOf(prop.getClass());
            update(InsertProperty, templateNo, prop.name(), classId);
            // The new ID is read back by template and name so that the attribute rows can be keyed
            // by it.
            Long key = getOne(GetPropertyKey, templateNo, prop.name()).orElse(null);

            for (Pair<String, Object> config : prop.getConfig().properties()) {
                // Attribute values are stored as text through Strings.toString; the key is the ID
                // in its Long text form, matching to_char(p.ID).
                update(InsertPropertyConfig, key.toString(), config.first(), Strings.toString(config.second()));
            }
        }

        // The count is the number of properties passed in, not a row count from the database.
        return properties.size();
    }

    @Override
    public int deleteProperty(long templateNo, Collection<String> names) {
        // Attribute rows go first because the delete finds them through the property rows' IDs;
        // the returned count covers property rows only.
        update(DeletePropertyConfigsByName, templateNo, names);
        return update(DeletePropertiesByName, templateNo, names);
    }

    @Override
    public int deleteAllProperties(long templateNo) {
        update(DeletePropertyConfigs, templateNo);
        return update(DeleteProperties, templateNo);
    }

    @Override
    public Class<? extends IDataViewControllerProvider> getExternalDataControllerProviderType() {
        // A missing row and an empty value both mean no provider is configured, and null is
        // returned.
        String providerClassId = getOne(GetConfig, "ext_data_view", "controller_provider", "type_id").orElse(null);
        if (Strings.isNullOrEmpty(providerClassId)) {
            return null;
        } else {
            return typeIdService.requiredTypeOf(providerClassId);
        }
    }

    @Override
    public IDataViewControllerProvider getExternalDataControllerProvider() {
        Class<? extends IDataViewControllerProvider> providerType = getExternalDataControllerProviderType();
        // The provider is built through its no-argument construction path and then configured from
        // the "controller_provider_att" rows.
        IDataViewControllerProvider provider = ObjectHelper.ifNotNull(
                providerType,
                type -> Types.newInstance(type));

        if (provider != null) {
            List<Tuple> configsTuple = get(GetConfigs, "ext_data_view", "controller_provider_att");
            // NAME maps to VALUE, with null values turned into ""; Collectors.toMap throws
            // IllegalStateException if a NAME occurs twice.
            Map<String, String> configsMap = configsTuple.stream()
                    .collect(Collectors.toMap(t -> t.getString(0), t -> Strings.nullDef(t.getString(1), "")));

            GeneralConfiguration configs = new GeneralConfiguration(configsMap);
            provider.config(configs);
        }

        return provider;
    }

    @Override
    public boolean saveExternalDataControllerProvider(IDataViewControllerProvider provider) {
        // Both the attribute rows and the type row are cleared first, so passing null removes the
        // provider, and getExternalDataControllerProviderType then returns null.
        update(DeleteConfigByKey, "ext_data_view", "controller_provider_att");
        update(DeleteConfigByKey, "ext_data_view", "controller_provider");

        if (provider != null) {
            String providerTypeId = typeIdService.requiredIdOf(provider.getClass());
            update(InsertConfig, "ext_data_view", "controller_provider", "type_id", providerTypeId);
            GeneralConfiguration config = provider.getConfig();
            if (config != null) {
                for (Pair<String, Object> i : config.properties()) {
                    update(
                            InsertConfig,
                            "ext_data_view",
                            "controller_provider_att",
                            i.first(),
                            Strings.toString(i.second()));
                }
            }
        }

        // Always returns true; any failure surfaces as an exception from the update calls.
        return true;
    }

    @Override
    public int addOperations(List<DataOperation> operations) {
        if (operations.isEmpty()) {
            return 0;
        }

        int added = 0;
        for (DataOperation prop : operations) {
            // The type id is resolved before the null-name check, so requiredIdOf runs even for
            // operations that are then skipped.
            String typeId = typeIdService.requiredIdOf(prop.getClass());

            // Operations without a name are skipped and not counted in the returned total.
            if (prop.name() == null) {
                continue;
            }
            update(InsertOperation, prop.name());

            // The OP_ID is read back by name after the insert; if no row is found,
            // ExternalDataOperationNotFound is thrown and operations already added stay in place.
            Long id = getOne(GetOperationIdByName, prop.name()).orElseThrow(
                    () -> new ExternalDataOperationNotFound(
                            prop.name(),
                            "Failed to add operation config with name '" + prop.name() + "'"
                    )
            );

            GeneralConfiguration config = prop.getConfig();
            // "name" and "typeId" are written into the operation's config before it is stored;
            // convertToDataOperation reads both back to choose the class and build the instance.
            config.properties().set("name", prop.name());
            config.properties().set("typeId", typeId);

            config.properties().forEach(
                    p -> update(InsertOperationConfig, id.toString(), p.first(), Strings.toString(p.second()))
            );
            added++;
        }
        return added;
    }

    @Override
    public int updateOperations(List<DataOperation> operations) {
        if (operations.isEmpty()) {
            return 0;
        }

        for (DataOperation op : operations) {
            Long id = getOne(GetOperationIdByName, op.name()).orElseThrow(
                    () -> new ExternalDataOperationNotFound(op.name())
            );

            for (Pair<String, Object> config : op.getConfig().properties()) {
                if (update(UpdateOperationConfig, Strings.toString(config.second()), id.toString(), config.first()) == 0) {
                    update(InsertOperationConfig, id.toString(), config.first(), Strings.toString(config.second()));
                }
            }
        }

        // Returns the number of operations passed in, not the number of rows changed.
        return operations.size();
    }

    @Override
    public int deleteOperations(Collection<String> names) {
        if (names.isEmpty()) {
            return 0;
        }

        // IDs are fetched before anything is deleted, because operation attribute rows are keyed
        // by ID and can no longer be found once the operation rows are gone.
        List<Long> ids = get(GetOperationIdsByNames, names);

        update(DeleteOperationConfigByKey, ids);
        // Parameter rows are keyed by operation name under TYPE "data_operation_param", so they
        // are removed one name at a time.
        names.forEach(name -> update(DeleteConfigByKey, "data_operation_param", name));
        return update(DeleteOperationByName, names);
    }

    @Override
    public List<DataOperation> getDataOperations() {
        // All IDs and all operation attributes are loaded in two queries and merged; parameters
        // are then fetched with one query per operation.
        List<Long> ids = getOperationIdList();

        List<Tuple> configs = get(GetAllOperationConfig);

        List<DataOperation> operations = convertToDataOperation(ids, configs);

        for (DataOperation operation : operations) {
            String opName = operation.name();
            operation.parameters().setAll(getOperationParams(opName));
        }

        return operations;
    }

    @Override
    public DataOperation getDataOperation(String operationName) {
        Guard.argNotEmpty("operationName", operationName);

        Long id = getOne(GetOperationIdByName, operationName)
                .orElseThrow(() -> new ExternalDataOperationNotFound(operationName));

        List<Tuple> configs = get(GetOperationConfigById, id);
        // Wraps the single ID in a list so that the shared merge routine can be reused.
        DataOperation operation = convertToDataOperation(Arrays.asList(id), configs).get(0);

        String opName = operation.name();
        operation.parameters().setAll(getOperationParams(opName));

        return operation;
    }

    @Override
    public List<Long> getOperationIdList() {
        return get(GetAllOperationsID);
    }

    @SuppressWarnings({"PMD.AvoidBranchingStatementAsLastInLoop"})
    private List<DataOperation> convertToDataOperation(List<Long> ids, List<Tuple> configs) {
        int configIdx = 0;
        List<DataOperation> result = new ArrayList<>(ids.size());
        for (Long id : ids) {
            GeneralConfiguration config = new GeneralConfiguration();
            configIdx = readConfig(configs, configIdx, id.toString(), config);

            String name = config.properties().requireStr("name");
            String typeId = config.properties().requireStr("typeId");

            Class<? extends DataOperation> operationType =
                    (Class<? extends DataOperation>) typeIdService.typeOf(typeId).orElse(null);
            if (operationType == null) {
                continue;
            }

            // The constructor taking a single String receives the stored name, which also becomes
            // the display text.
            DataOperation operation = Types.newInstance(operationType, String.class, name);
            operation.config(config);
            operation.setDisplayText(name);

            result.add(operation);
        }
        return result;
    }

    @Override
    public PropertyAccessor getOperationParams(String key) {
        Guard.argNotEmpty("key", key);

        List<Tuple> configsTuple = get(GetConfigs, "data_operation_param", key);
        Map<String, String> configsMap = configsTuple.stream()
                .collect(Collectors.toMap(t -> t.getString(0), t -> Strings.nullDef(t.getString(1), "")));

        return PropertyAccessor.as(configsMap);
    }

    @Override
    public int saveOperationParams(String key, PropertyAccessor params) {
        Guard.argNotEmpty("key", key);
        Guard.argNotNull("params", params);

        update(DeleteConfigByKey, "data_operation_param", key);

        params.toMap().entrySet().forEach(
                entry -> update(InsertConfig, "data_operation_param", key, entry.getKey(), Strings.toString(entry.getValue()))
        );

        return params.size();
    }
}
