/*
 * Stores and loads monitor process configurations: rows in bpm_proc_monitor_proc_conf that link a
 * monitor code to an optional process template, plus name/value attributes in
 * bpm_proc_monitor_config_att keyed by the config id. Writes change the config row first and then
 * rewrite its attributes. Loads build each config from the joined business_action columns and then
 * attach attributes grouped by key. getConfiguredProcessTemplates lists only the templates that
 * actually exist for a monitor code.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data;

import com.ec.bpm.ec.infrastructure.data.DbDataProvider;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class DbProcessConfigProvider extends DbDataProvider {

    /**
     * Columns are read by position in getByMonitorCode. The outer join keeps configs whose
     * template id matches no business_action row, leaving those template columns null.
     */
    private SqlQuery<Tuple> GetConfigByMonitorCode = new SqlQuery<>(
        "select c.id, c.proc_monitor_code, c.proc_template_id, " +
        "   ba.name as proc_template_name, ba.jbpm_process_name as process_name, " +
        "   ba.jbpm_deployment_id as deployment_id, ba.functional_area_id as functional_area_id " +
        "from bpm_proc_monitor_proc_conf c " +
        "left outer join business_action ba on ba.business_action_no = c.proc_template_id " +
        "where c.proc_monitor_code = ? " +
        "order by c.id", new TupleReader());

    /**
     * Keys hold config ids as strings. Ordering by key groups each config's attributes together,
     * which the lookup loop in getByMonitorCode depends on.
     */
    private SqlQuery<Tuple> GetAttByMonitorIds = new SqlQuery<>(
        "select key, name, value from bpm_proc_monitor_config_att a " +
        "where a.key in (?) " +
        "    and a.type = 'process_config_att' " +
        "    and a.monitor_code = ?" +
        "order by monitor_code, key, name", new TupleReader());

    private SqlUpdate UpdateItem = new SqlUpdate(
        "update bpm_proc_monitor_proc_conf c set c.proc_monitor_code = ?, c.proc_template_id = ? where c.id = ?");

    private SqlUpdate InsertItemAtt = new SqlUpdate(
        "insert into bpm_proc_monitor_config_att (monitor_code, key, type, name, value) " +
        "values (?, ?, 'process_config_att', ?, ?) ");

    private SqlUpdate DeleteItemAtt = new SqlUpdate(
        "delete from bpm_proc_monitor_config_att a where a.key = ? and a.type = 'process_config_att' and a.monitor_code = ?");

    private SqlUpdate DeleteItem = new SqlUpdate(
        "delete from bpm_proc_monitor_proc_conf c where c.id = ?");

    private FunctionCall<Long> InsertItemOracle = new FunctionCall<>(
        "begin insert into bpm_proc_monitor_proc_conf(proc_monitor_code, proc_template_id) values(?, ?) returning id into :1; end;",
        new LongReader(1));

    private SqlUpdate InsertItemStandard = new SqlUpdate(
        "insert into bpm_proc_monitor_proc_conf(proc_monitor_code, proc_template_id) values(?, ?)");

    /**
     * The inner join drops configs with a null or unmatched template id, so each row yields a full
     * template description, in config id order.
     */
    private SqlQuery<Tuple> GetAddedProcessTemplateIds = new SqlQuery<>(
        "select ba.business_action_no, ba.name as proc_template_name, ba.jbpm_process_name as process_name, " +
        "   ba.jbpm_deployment_id as deployment_id, ba.functional_area_id as functional_area_id " +
        "from bpm_proc_monitor_proc_conf c " +
        "inner join business_action ba on ba.business_action_no = c.proc_template_id " +
        "where c.proc_monitor_code = ?" +
        "order by c.id ", new TupleReader());

    public DbProcessConfigProvider(Supplier<ResourceProvider<Connection>> connection) {
        super(connection);
    }

    /**
     * Returns the number of matched rows. Attributes are rewritten only when that number is
     * exactly one.
     */
    public int update(DbProcessConfig item) {
        Long businessActionId = item.getProcessTemplate() == null ? null : item.getProcessTemplate().of().businessActionId();
        int affected = update(UpdateItem, item.getMonitorCode(), businessActionId, item.getId());
        if (affected == 1) {
            updateAttributes(item);
        }
        return affected;
    }

    /**
     * Attributes are removed only after exactly one config row was deleted; the returned count
     * reports that deletion alone.
     */
    public int delete(DbProcessConfig item) {
        int affected = update(DeleteItem, item.getId());
        if(affected == 1) {
            update(DeleteItemAtt, Strings.toString(item.getId()), item.getMonitorCode());
        }
        return affected;
    }

    /**
     * Returns 1 when a row was inserted and its id read back through the "ID" column, and 0 when
     * the id is null. In that case no attributes are written.
     */
    public int add(DbProcessConfig item) {
        Long businessActionId = item.getProcessTemplate() == null ? null : item.getProcessTemplate().of().businessActionId();
        Long id = connectionProvider().get().use(c -> InsertItemStandard.insert(c, "ID", item.getMonitorCode(), businessActionId));
        if(id == null) {
            return 0;
        }

        // The id must be set before the attributes are saved, because it becomes their key.
        item.setId(id);
        updateAttributes(item);
        return 1;
    }

    public List<ProcessTemplateInfo> getConfiguredProcessTemplates(String code) {
        List<Tuple> items = get(GetAddedProcessTemplateIds, code);
        List<ProcessTemplateInfo> result = new LinkedList<>();
        for(Tuple i : items) {
            // The business action number is unboxed directly; the inner join guarantees it is
            // present.
            Long baNo = i.get(0, BigDecimal.class).longValue();
            String template = i.getString(1);
            String process = i.getString(2);
            String deployment = i.getString(3);
            String faId = i.getString(4);

            result.add(new ProcessTemplateInfo(ProcessTemplateRef.of(baNo), deployment, process, template, faId));
        }
        return result;
    }

    /**
     * Replaces rather than merges: every stored attribute of this config is deleted first, then
     * each map entry is inserted, so an empty map leaves none.
     */
    private void updateAttributes(DbProcessConfig item) {
        update(DeleteItemAtt, Strings.toString(item.getId()), item.getMonitorCode());
        for(Map.Entry<String, Object> att : item.getAdditionalConfig().toMap().entrySet()) {
            update(InsertItemAtt, item.getMonitorCode(),
                Strings.toString(item.getId()), att.getKey(), att.getValue());
        }
    }

    /**
     * Builds all configs first, then attaches the attributes fetched in one query for all their
     * ids.
     */
    public List<DbProcessConfig> getByMonitorCode(String monitorCode) {
        List<Tuple> configs = get(GetConfigByMonitorCode, monitorCode);
        List<DbProcessConfig> result = new ArrayList<>(configs.size());
        List<String> configIds = new ArrayList<>(configs.size());
        for(Tuple t : configs) {

            Long id = t.get(0, BigDecimal.class).longValue();
            String processMonitorCode = t.getString(1);
            BigDecimal templateIdValue = t.get(2, BigDecimal.class);
            Long processTemplateId = templateIdValue == null ? null : templateIdValue.longValue();
            String templateName = t.getString(3);
            String processId = t.getString(4);
            String deploymentId = t.getString(5);
            String faId = t.getString(6);

            ProcessTemplateInfo processTemplate = null;
            // A template is built only when its id, process name and deployment id are all
            // present. A config whose business_action row is missing or incomplete gets a null
            // template.
            if(processTemplateId != null && processId != null && deploymentId != null) {
                processTemplate = new ProcessTemplateInfo(ProcessTemplateRef.of(processTemplateId),
                    deploymentId, processId, templateName, faId);
            }

            DbProcessConfig c = new DbProcessConfig(processTemplate, id);
            c.setMonitorCode(processMonitorCode);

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

            // A new key triggers a scan of configIds for its index; later rows with the same key
            // reuse that index. For example, ids ["3","7"] with keys "3","7","7" resolve to
            // indexes 0, 1, 1.
            if(!configId.equals(prevConfigId)) {
                prevConfigIdx = -1;
                for(int j = prevConfigIdx + 1; j < configIds.size(); j++) {
                    if(configIds.get(j).equals(configId)) {
                        prevConfigIdx = j;
                        prevConfigId = configId;
                    }
                }
                // A key matching no loaded config ends the loop, so the attribute rows after it
                // stay unattached.
                if(prevConfigIdx==-1) {
                    break;
                }
            }
            DbProcessConfig config = result.get(prevConfigIdx);
            config.getAdditionalConfig().set(name, value);
        }

        return result;
    }
}
