/*
 * Stores a monitor's free-form properties as name/value rows in bpm_proc_monitor_config_att,
 * limited to rows typed 'monitor_att'. Reads turn the rows into a PropertyAccessor. Writes replace
 * a monitor's whole set by deleting its rows and inserting one row per property.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data;

import com.ec.bpm.ec.infrastructure.data.DbDataProvider;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;
import com.ec.bpm.util.sql.TupleReader;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class DbMonitorConfigProvider extends DbDataProvider {

    private static final SqlQuery<Tuple> GetByCode = new SqlQuery<>("" +
                    "select a.name, a.value " +
                    "from bpm_proc_monitor_config_att a " +
                    "where a.monitor_code = ? " +
                    "    and a.type = 'monitor_att' " +
                    "order by a.name " ,
            new TupleReader()
    );
    private static final SqlUpdate DeleteByCode = new SqlUpdate(
        "delete from bpm_proc_monitor_config_att a " +
        "where a.monitor_code = ? " +
        "    and a.type = 'monitor_att' ");

    private static final SqlUpdate InsertProp = new SqlUpdate(
        "insert into bpm_proc_monitor_config_att (monitor_code, type, key, name, value) " +
        "values (?, 'monitor_att', ?, ?, ?) "
    );

    public DbMonitorConfigProvider(Supplier<ResourceProvider<Connection>> connection) {
        super(connection);
    }

    /**
     * Rows come back sorted by name and each one is set as a string; a monitor with no rows yields
     * an empty accessor.
     */
    public PropertyAccessor get(String monitorCode) {
        List<Tuple> data = get(GetByCode, monitorCode);
        PropertyAccessor model = PropertyAccessor.empty();
        for (Tuple t : data) {
            model.set(t.getString(0), t.getString(1));
        }
        return model;
    }

    public void createOrUpdate(String monitorCode, PropertyAccessor model) {
        // Deleting first means properties absent from the model are removed rather than kept; an
        // empty model leaves the monitor with no rows.
        update(DeleteByCode, monitorCode);

        for (Map.Entry<String, Object> p : model.toMap().entrySet()) {
            String propValue = Strings.toString(p.getValue(), "");
            // The monitor code fills both the monitor_code and the key placeholders, followed by
            // the property name and its text value.
            update(InsertProp, monitorCode, monitorCode, p.getKey(), propValue);
        }
    }

    public void delete(String monitorCode) {
        update(DeleteByCode, monitorCode);
    }

}
