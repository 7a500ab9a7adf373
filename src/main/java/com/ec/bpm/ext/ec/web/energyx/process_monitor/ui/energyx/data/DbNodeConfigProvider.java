/*
 * Stores and loads monitor node configurations: rows in bpm_proc_monitor_node_conf keyed by
 * monitor code, each with an optional process template, a node definition path saved as JSON and a
 * sort order, plus name/value attributes in bpm_proc_monitor_config_att keyed by the config id.
 * Before each save, the path's node and element names are copied into "$"-prefixed attributes so
 * they are stored with the rest. After the save they are stripped from the object again. On load
 * they are written back onto the rebuilt path and then stripped, so callers only ever see their
 * own attributes.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data;

import com.ec.bpm.ec.infrastructure.data.DbDataProvider;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.Paths;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.sql.FunctionCall;
import com.ec.bpm.util.sql.LongReader;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;
import com.ec.bpm.util.sql.TupleReader;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class DbNodeConfigProvider extends DbDataProvider {

    /**
     * Columns are read by position in getByMonitorCode, so their order here must match it. The
     * outer join keeps configs whose template id matches no business_action row, and their
     * template columns come back null.
     */
    private SqlQuery<Tuple> GetConfigByMonitorCode = new SqlQuery<>(
        "select m.id, m.proc_monitor_code, m.proc_template_id, m.node_def_path, m.sort_order, " +
        "   ba.name as proc_template_name, ba.jbpm_process_name as process_name, " +
        "   ba.jbpm_deployment_id as deployment_id, ba.functional_area_id as functional_area_id " +
        "from bpm_proc_monitor_node_conf m " +
        "left outer join business_action ba on ba.business_action_no = m.proc_template_id " +
        "where m.proc_monitor_code = ? " +
        "order by m.id", new TupleReader());

    /**
     * Attribute keys hold config ids as strings. Ordering by key keeps each config's rows
     * adjacent, which the grouping loop in getByMonitorCode relies on to look up each config only
     * once.
     */
    private SqlQuery<Tuple> GetAttByMonitorIds = new SqlQuery<>(
        "select key, name, value from bpm_proc_monitor_config_att a " +
        "where a.key in (?) " +
        "    and a.type = 'node_config_att' " +
        "    and a.monitor_code = ? order by monitor_code, key, name", new TupleReader());

    private SqlUpdate UpdateItem = new SqlUpdate(
        "update bpm_proc_monitor_node_conf c set c.proc_monitor_code = ?, c.proc_template_id = ?, c.node_def_path = ?, c.sort_order = ? where c.id = ?");

    private SqlUpdate InsertItemAtt = new SqlUpdate(
        "insert into bpm_proc_monitor_config_att (monitor_code, key, type, name, value) " +
        "values (?, ?, 'node_config_att', ?, ?) ");

    private SqlUpdate DeleteItemAtt = new SqlUpdate(
        "delete from bpm_proc_monitor_config_att a where a.key = ? and a.type = 'node_config_att' and a.monitor_code = ?");

    private SqlUpdate DeleteItem = new SqlUpdate(
        "delete from bpm_proc_monitor_node_conf c where c.id = ?");

    private FunctionCall<Long> InsertItemOracle = new FunctionCall<>(
        "begin insert into bpm_proc_monitor_node_conf(proc_monitor_code, proc_template_id, node_def_path, sort_order) values(?, ?, ?, ?) returning id into :1; end;",
        new LongReader(1));

    private SqlUpdate InsertItemStandard = new SqlUpdate(
        "insert into bpm_proc_monitor_node_conf(proc_monitor_code, proc_template_id, node_def_path, sort_order) values(?, ?, ?, ?)");

    public DbNodeConfigProvider(Supplier<ResourceProvider<Connection>> connection) {
        super(connection);
    }

    /**
     * Returns true only when exactly one row matched the id. Only then are the stored attributes
     * replaced; for zero or several rows nothing else is written.
     */
    public boolean update(DbNodeConfig item) {
        // A config without a process template stores a null proc_template_id.
        Long businessActionId = item.getProcessTemplate() == null ? null : item.getProcessTemplate().of().businessActionId();
        String pathJson = Paths.toJson(item.getNodeDefPath());
        int affected = update(UpdateItem,
            item.getMonitorCode(), businessActionId, pathJson, item.getOrder(), item.getId());
        if (affected == 1) {
            // The order matters: internal names must be in the map while updateAttributes writes
            // it, and are removed afterwards so the caller's map holds only its own entries.
            addInternalAttributes(item);
            updateAttributes(item);
            removeInternalAttributes(item);
            return true;
        }
        return false;
    }

    // Internal attributes carry the node path element names and are stored with a "$" prefix
    private void removeInternalAttributes(DbNodeConfig item) {
        item.getAdditionalConfig().removeWithPrefix("$");
    }

    /**
     * For a path with two elements this sets "$name$" from the path's own node plus
     * "$path_el_name_0$" and "$path_el_name_1$", one key per element index.
     */
    private void addInternalAttributes(DbNodeConfig item) {
        item.getAdditionalConfig().set("$name$", item.getNodeDefPath().of().name());

        for(int i = 0; i < item.getNodeDefPath().elementSize(); i++) {
            item.getAdditionalConfig().set("$path_el_name_" + i + "$", item.getNodeDefPath().element(i).name());
        }
    }

    private void applyInternalAttributes(DbNodeConfig item) {
        // A config without a path has no names to restore. A missing stored name is set as an
        // empty string rather than left unchanged.
        if(item.getNodeDefPath() != null) {
            String nodeName = item.getAdditionalConfig().getStr("$name$").orElse("");
            item.getNodeDefPath().of().setName(nodeName);

            for (int i = 0; i < item.getNodeDefPath().elementSize(); i++) {
                String elName = item.getAdditionalConfig().getStr("$path_el_name_" + i + "$").orElse("");
                item.getNodeDefPath().element(i).setName(elName);
            }
        }
    }

    /**
     * Attributes are removed only after exactly one config row was deleted, and the result reports
     * that same condition.
     */
    public boolean delete(DbNodeConfig item) {
        int affected = update(DeleteItem, item.getId());
        if(affected == 1) {
            update(DeleteItemAtt, Strings.toString(item.getId()), item.getMonitorCode());
            return true;
        }
        return false;
    }

    public boolean add(DbNodeConfig item) {
        Long businessActionId = item.getProcessTemplate() == null ? null : item.getProcessTemplate().of().businessActionId();
        String pathJson = Paths.toJson(item.getNodeDefPath());
        // The insert returns the new row's id, read back through the "ID" column. A null id ends
        // the add with false before any attribute is written.
        Long id = connectionProvider().get().use(c -> InsertItemStandard.insert(c, "ID", item.getMonitorCode(), businessActionId, pathJson, item.getOrder()));
        if(id == null) {
            return false;
        }

        // The id must be set before the attributes are saved, because it becomes their key.
        item.setId(id);

        addInternalAttributes(item);
        updateAttributes(item);
        removeInternalAttributes(item);

        return true;
    }

    /**
     * Replaces rather than merges: every stored attribute of this config is deleted, then one row
     * is inserted per map entry, so an empty map leaves none.
     */
    private void updateAttributes(DbNodeConfig item) {
        update(DeleteItemAtt, Strings.toString(item.getId()), item.getMonitorCode());
        for(Map.Entry<String, Object> att : item.getAdditionalConfig().toMap().entrySet()) {
            update(InsertItemAtt, item.getMonitorCode(),
                item.getId(), att.getKey(), att.getValue());
        }
    }

    /**
     * Loads the configs first, then all of their attributes in one query, and restores path names
     * last, once every attribute is in place.
     */
    public List<DbNodeConfig> getByMonitorCode(String monitorCode) {
        List<Tuple> configs = get(GetConfigByMonitorCode, monitorCode);
        List<DbNodeConfig> result = new ArrayList<>(configs.size());
        List<String> configIds = new ArrayList<>(configs.size());
        for(Tuple t : configs) {

            // id and sort_order are unboxed directly, so those columns must not be null; the
            // template id may be null.
            Long id = t.get(0, BigDecimal.class).longValue();
            String processMonitorCode = t.getString(1);
            BigDecimal templateIdValue = t.get(2, BigDecimal.class);
            Long processTemplateId = templateIdValue == null ? null : templateIdValue.longValue();
            String nodeDefPathJson = t.getString(3);
            Long sortOrder = t.get(4, BigDecimal.class).longValue();
            String templateName = t.getString(5);
            String processId = t.getString(6);
            String deploymentId = t.getString(7);
            String functionalAreaId = t.getString(8);

            DbNodeConfig c = new DbNodeConfig(Paths.fromJson(nodeDefPathJson), id);
            c.setMonitorCode(processMonitorCode);
            c.setProcessTemplate(processTemplateId == null ? null : new ProcessTemplateInfo(ProcessTemplateRef.of(processTemplateId),
                deploymentId, processId, templateName, functionalAreaId));
            c.setOrder(sortOrder.intValue());

            result.add(c);
            configIds.add(Strings.toString(c.getId()));
        }

        List<Tuple> att = get(GetAttByMonitorIds, configIds, monitorCode);
        String prevConfigId = null;
        int prevConfigIdx = -1;
        for(int i = 0; i < att.size(); i++) {
            String configId = att.get(i).getString(0);
            String name = att.get(i).getString(1);
            String value = att.get(i).getString(2);

            // A new key triggers a scan of configIds. With ids ["5","9"] and attribute keys
            // "5","5","9", the first "5" finds index 0, the second reuses it, and "9" finds index
            // 1.
            if(!configId.equals(prevConfigId)) {
                prevConfigIdx = -1;
                for(int j = prevConfigIdx + 1; j < configIds.size(); j++) {
                    if(configIds.get(j).equals(configId)) {
                        prevConfigIdx = j;
                        prevConfigId = configId;
                    }
                }
                // A key matching no loaded config ends the loop, so any attribute rows after it
                // are not applied.
                if(prevConfigIdx==-1) {
                    break;
                }
            }
            DbNodeConfig config = result.get(prevConfigIdx);
            config.getAdditionalConfig().set(name, value);
        }

        for(DbNodeConfig config : result) {
            applyInternalAttributes(config);
            removeInternalAttributes(config);
        }

        return result;
    }
}
