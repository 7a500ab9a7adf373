// Stand-in for the EC BPM platform: creates a one-time EC schedule of the business actions named in its <action> XML.
package com.ec.frmw.scheduler.action;

import com.ec.eccore.controller.ejb.BusinessActionExecuteException;
import com.ec.eccore.controller.event.AbstractBusinessAction;
import com.ec.eccore.controller.event.UserEventResponse;
import com.ec.frmw.scheduler.model.ActionInstance;
import com.ec.frmw.scheduler.model.ScheduleHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class CreateScheduleAction extends AbstractBusinessAction {
  @Override
  public Object execute(Connection conn) throws BusinessActionExecuteException {
    Element xml = config.getScreenArgXml();
    List<ActionInstance> instances = new ArrayList<>();
    try (PreparedStatement st = conn.prepareStatement(
        "select business_action_no, jbpm_process_name from business_action where name = ?")) {
      for (Object o : xml.elements("action")) {
        Element action = (Element) o;
        Map<String, String> args = new LinkedHashMap<>();
        for (Object a : action.elements("arg")) {
          args.put(((Element) a).attributeValue("name"), ((Element) a).attributeValue("value"));
        }
        st.setString(1, action.attributeValue("name"));
        try (ResultSet rs = st.executeQuery()) {
          if (!rs.next()) throw new BusinessActionExecuteException("No business action '" + action.attributeValue("name") + "'", null);
          instances.add(new ActionInstance(rs.getString(1), action.attributeValue("name"), rs.getString(2), args));
        }
      }
    } catch (SQLException e) {
      throw new BusinessActionExecuteException("Cannot create schedule", e);
    }
    String user = userEvent == null || userEvent.getUserPrincipal() == null ? null : userEvent.getUserPrincipal().getName();
    ScheduleHistory.Schedule schedule = new ScheduleHistory.Schedule(ScheduleHistory.recorded().size() + 1,
        config.getArguments().getStr("name").orElse(""), user, instances);
    ScheduleHistory.recorded().add(new ScheduleHistory(schedule));
    log.info("Created " + schedule);
    UserEventResponse response = new UserEventResponse();
    response.setText("Created schedule " + schedule.getScheduleNo());
    response.setAttribute("SCHEDULE_NO", schedule.getScheduleNo());
    return response;
  }
}
