/*
 * Reads process monitors from bpm_proc_monitor into MonitorListViewModel objects: one by code, all
 * of them, or those in one functional area. Writes go back by handing the model's fields to
 * DbMonitorProvider. The three queries share the same select list and joins and differ only in
 * their WHERE clause. Each maps rows through the inner MonitorReader, which turns the stored
 * implementation id into a Class using the injected ITypeIdService. The same service and
 * connection supplier are passed on to DbMonitorProvider for writes, which does the reverse
 * class-to-id step.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data;

import com.ec.bpm.ec.infrastructure.data.DbDataProvider;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorListViewModel;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.sql.RecordReaderBase;
import com.ec.bpm.util.sql.SqlQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class DbMonitorListViewModelProvider extends DbDataProvider {
    /**
     * The outer joins keep monitors with no functional area or no current version, leaving
     * functional_area_name null. A version counts as current when its daytime is not after SYSDATE
     * and its end_date is after SYSDATE; NVL treats a null end_date as open-ended.
     */
    private SqlQuery<MonitorListViewModel> GetMonitorByCode = new SqlQuery<>(
            "SELECT m.code "+
            "      ,m.name " +
            "      ,m.description " +
            "      ,m.impl_class " +
            "      ,m.functional_area_id " +
            "      ,fav.name AS functional_area_name " +
            "FROM bpm_proc_monitor m" +
            " LEFT OUTER JOIN functional_area fa ON m.functional_area_id = fa.object_id" +
            " LEFT OUTER JOIN func_area_version fav" +
            " ON (fav.object_id = fa.object_id" +
            " AND fav.daytime <= SYSDATE AND NVL(fav.end_date, SYSDATE + 1) > SYSDATE)" +
            "WHERE m.code = ?" +
            "ORDER BY m.code",
           new MonitorReader()
    );


    /**
     * Same columns and joins as GetMonitorByCode, filtered by functional area id instead of code.
     */
    private SqlQuery<MonitorListViewModel> GetMonitorByFunctionalArea = new SqlQuery<>(
            "SELECT m.code "+
            "      ,m.name " +
            "      ,m.description " +
            "      ,m.impl_class " +
            "      ,m.functional_area_id " +
            "      ,fav.name AS functional_area_name " +
            "FROM bpm_proc_monitor m" +
            " LEFT OUTER JOIN functional_area fa ON m.functional_area_id = fa.object_id" +
            " LEFT OUTER JOIN func_area_version fav" +
            " ON (fav.object_id = fa.object_id" +
            " AND fav.daytime <= SYSDATE AND NVL(fav.end_date, SYSDATE + 1) > SYSDATE)" +
            "WHERE m.functional_area_id = ?" +
            "ORDER BY m.code",
            new MonitorReader()
    );

    /**
     * This is the unfiltered variant. All three queries are instance fields because each one
     * builds a MonitorReader, an inner class that needs the enclosing instance.
     */
    private SqlQuery<MonitorListViewModel> GetAll = new SqlQuery<>(
            "SELECT m.code "+
            "      ,m.name " +
            "      ,m.description " +
            "      ,m.impl_class " +
            "      ,m.functional_area_id " +
            "      ,fav.name AS functional_area_name " +
            "FROM bpm_proc_monitor m" +
            " LEFT OUTER JOIN functional_area fa ON m.functional_area_id = fa.object_id" +
            " LEFT OUTER JOIN func_area_version fav" +
            " ON (fav.object_id = fa.object_id" +
            " AND fav.daytime <= SYSDATE AND NVL(fav.end_date, SYSDATE + 1) > SYSDATE)" +
            "ORDER BY m.code",
            new MonitorReader()
    );

    private ITypeIdService typeIdService;

    public DbMonitorListViewModelProvider(
            Supplier<ResourceProvider<Connection>> connectionProvider,
            ITypeIdService typeIdService) {
        super(connectionProvider);
        this.typeIdService = typeIdService;
    }

    /**
     * Returns null rather than an empty Optional when no monitor has the code.
     */
    public MonitorListViewModel getByCode(String code) {
        return getOne(GetMonitorByCode, code).orElse(null);
    }

    public List<MonitorListViewModel> getAll() {
        return get(GetAll);
    }

    public List<MonitorListViewModel> getByFunctionalArea(String functionalAreaId) {
        return get(GetMonitorByFunctionalArea, functionalAreaId);
    }

    public boolean update(MonitorListViewModel model) {
        // The class is passed on by name; a null class stays null, and DbMonitorProvider then
        // stores impl_class as null.
        String implClass = model.getImplClass() == null ? null : model.getImplClass().getName();
        return new DbMonitorProvider(connectionProvider(), typeIdService)
                .update(model.getCode(), model.getName(), model.getDescription(), implClass, model.getFunctionalAreaId());

    }

    /**
     * Works like update but inserts a new row; the result is true when at least one row was
     * affected.
     */
    public boolean add(MonitorListViewModel model) {
        String implClass = model.getImplClass() == null ? null : model.getImplClass().getName();
        return new DbMonitorProvider(connectionProvider(), typeIdService)
                .add(model.getCode(), model.getName(), model.getDescription(), implClass, model.getFunctionalAreaId());
    }

    private class MonitorReader extends RecordReaderBase<MonitorListViewModel> {
        @Override
        public MonitorListViewModel readRow(ResultSet resultSet) throws Exception {

            String code = resultSet.getString("code");
            String name = resultSet.getString("name");
            String description = resultSet.getString("description");
            String implClassId = resultSet.getString("impl_class");
            String functionalAreaId = resultSet.getString("functional_area_id");
            String functionalAreaName = resultSet.getString("functional_area_name");

            // An unset impl_class, or an id for which typeOf gives an empty Optional, yields a
            // null class instead of an error.
            Class implClass = Optional.ofNullable(implClassId)
                    .flatMap(id -> typeIdService.typeOf(id))
                    .orElse(null);

            MonitorListViewModel model = new MonitorListViewModel();
            model.setFunctionalAreaId(functionalAreaId);
            model.setImplClass(implClass);
            model.setDescription(description);
            model.setCode(code);
            model.setName(name);
            model.setFunctionalAreaName(functionalAreaName);

            return model;
        }
    }
}
