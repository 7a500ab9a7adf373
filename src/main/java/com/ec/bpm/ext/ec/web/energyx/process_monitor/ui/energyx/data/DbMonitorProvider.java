/*
 * Reads and writes single rows of bpm_proc_monitor keyed by monitor code, and builds live Monitor
 * objects from them. The table keeps implementation classes as type ids: writes convert a class
 * name to an id through ITypeIdService, and reads convert the id back. get instantiates the stored
 * class reflectively. On request it also fills the monitor's configuration from the process, node
 * and monitor-property providers, which share this connection supplier.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data;

import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.ec.infrastructure.data.DbDataProvider;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.InvalidMonitorConfiguration;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.Monitor;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;
import com.ec.bpm.util.sql.StringReader;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;

public class DbMonitorProvider extends DbDataProvider {
    private SqlQuery<String> GetMonitorImplClassByCode = new SqlQuery<>("" +
            "select m.impl_class " +
            "from    bpm_proc_monitor m " +
            "where m.code = ? ",
            new StringReader("impl_class")
    );

    private SqlQuery<String> GetMonitorFunctionalAreaIdByCode = new SqlQuery<>("" +
            "select m.functional_area_id " +
            "from    bpm_proc_monitor m " +
            "where m.code = ? ",
            new StringReader("functional_area_id")
    );

    private SqlUpdate DeleteByCode = new SqlUpdate(
            "delete bpm_proc_monitor m " +
            "where m.code = ?");

    /**
     * Bind order is name, description, impl id, functional area, then code for the WHERE clause,
     * matching the arguments passed in update below.
     */
    private SqlUpdate UpdateItem = new SqlUpdate(
            "update bpm_proc_monitor m " +
            "set m.name = ?, m.description = ?, m.impl_class = ?, m.functional_area_id = ?" +
            " where m.code = ?");

    private SqlUpdate AddItem = new SqlUpdate(
            "insert into bpm_proc_monitor " +
            "(code, name, description, impl_class, functional_area_id)" +
            " values " +
            "(?, ?, ?, ?, ?) ");

    private ITypeIdService typeIdService;

    public DbMonitorProvider(Supplier<ResourceProvider<Connection>> connection, ITypeIdService typeIdService) {
        super(connection);
        this.typeIdService = typeIdService;
    }


    /**
     * Returns the class name resolved from the stored type id, or null when getOne yields no value
     * for the code.
     */
    public String getImplClass(String code) {
        return getOne(GetMonitorImplClassByCode, code)
            .map(id -> typeIdService.requiredTypeOf(id).getName())
            .orElse(null);
    }

    public String getFunctionalAreaId(String code) {
        return getOne(GetMonitorFunctionalAreaIdByCode, code)
                .orElse(null);
    }


    /**
     * True only when a row was removed, so an unknown code gives false.
     */
    public boolean delete(String code) {
        int affected = update(DeleteByCode, code);
        return affected > 0;
    }

    public boolean update(
            String code, String name,
            String desc,
            String implClass,
            String functionalAreaId) {

        // A null or empty class name clears impl_class; any other name must map to a type id.
        String implClassId = Strings.isNullOrEmpty(implClass) ? null : typeIdService.requiredIdOf(implClass);
        int affected = update(UpdateItem, name, desc, implClassId, functionalAreaId, code);
        return affected > 0;
    }

    public boolean add(
            String code,
            String name,
            String desc,
            String implClass,
            String functionalAreaId) {

        String implClassId = Strings.isNullOrEmpty(implClass) ? null : typeIdService.requiredIdOf(implClass);
        int affected = update(AddItem, code, name, desc, implClassId, functionalAreaId);
        return affected > 0;
    }


    public Monitor get(String monitorCode, boolean fetchConfig) {

        // read by code
        String implClass = getImplClass(monitorCode);

        final Monitor monitor;
        try {
            // A missing code makes implClass null, and Class.forName(null) throws, so an unknown
            // monitor ends up as InvalidMonitorConfiguration like any other creation failure.
            Class<?> monitorClass = Class.forName(implClass);
            // The class needs a public constructor that takes only the monitor code; a class
            // without one, or one that is not a Monitor, also lands in the catch.
            Constructor<?> constructor = monitorClass.getConstructor(String.class);
            monitor = (Monitor) constructor.newInstance(monitorCode);
        } catch (Exception ex) {
            throw new InvalidMonitorConfiguration("Cannot create monitor instance from class name '" + implClass + "' for monitor '" + monitorCode + "'", ex);
        }

        // Without fetchConfig, the monitor keeps whatever configuration its constructor set up,
        // and no further queries run.
        if (fetchConfig) {
            List<DbProcessConfig> processConfigs = new DbProcessConfigProvider(connectionProvider()).getByMonitorCode(monitorCode);
            List<DbNodeConfig> nodeConfigs = new DbNodeConfigProvider(connectionProvider()).getByMonitorCode(monitorCode);
            // Node configs are sorted by ascending order before they are added, so orders 3, 1, 2
            // go in as 1, 2, 3.
            nodeConfigs.sort((o1, o2) -> Integer.compare(o1.getOrder(), o2.getOrder()));

            PropertyAccessor monitorConfigs = new DbMonitorConfigProvider(connectionProvider()).get(monitorCode);

            // Process configs are keyed by their template's process ref, and node configs by a
            // NodeRef of their node definition path; monitor properties are copied in last.
            processConfigs.forEach(c->monitor.config().processes().add(c.getProcessTemplate().toProcessRef(), c));
            nodeConfigs.forEach(c->monitor.config().nodes().add(NodeRef.of(c.getNodeDefPath().of()), c));
            monitor.config().properties().setAll(monitorConfigs);
        }

        return monitor;

    }
}
