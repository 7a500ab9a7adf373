/*
 * Reads action parameter names from the ACTION_PARAMETER table through the inherited query
 * helpers, filtered by business action number and parameter sub type. getParameters builds a query
 * document with getQuery, runs it with query, and copies the NAME of each returned item into a
 * list in the order the result gives.
 */
package com.ec.bpm.ext.ec.web.energyx.common.data;

import com.ec.bpm.ec.infrastructure.data.EcDaoDataProvider;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.dom.DataItem;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.dom4j.Document;

public class ProcessTemplateECDaoProvider extends EcDaoDataProvider {
  public ProcessTemplateECDaoProvider(Connection conn,String functionalObjectId) {
    super(conn,functionalObjectId);
  }

  public List<String> getParameters(long businessActionNumber,Collection<String> parameterTypes) {
    // A null parameterTypes collection is replaced with an empty list, so the PARAMETER_SUB_TYPE
    // filter never receives null.
    Document queryDom = getQuery("ACTION_PARAMETER",false, Arrays.asList("NAME"),Arrays.asList("NAME"),
        PropertyAccessor.build("BUSINESS_ACTION_NO",businessActionNumber,"PARAMETER_SUB_TYPE",parameterTypes == null ? Arrays.asList() : parameterTypes),
        null,null);
    ScreenDom dom = query(queryDom, PropertyAccessor.build());
    // Sized to the item count because exactly one name is added per returned item.
    List<String> result = new ArrayList<>(dom.getDataItems().size());
    for (DataItem i : dom.getDataItems()) {
      result.add(Strings.toString(i.getAttributeValue("NAME").getValue(),null));
    }
    return result;

  }
}
