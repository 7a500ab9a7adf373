/*
 * Fills an empty data section of a dom4j document with one create-status ACTION_INSTANCE_VALUE
 * object per parameter of a business action. transform finds or adds the top-level data element
 * through getDataElement. It queries the database only when that element has no object child yet
 * and the arguments carry BUSINESS_ACTION_NO. Each result row becomes an object whose properties
 * copy the row's columns and leave the value fields empty, and mapPresentationSyntax turns the
 * seventh column into extra attributes. SQL and naming errors are logged rather than thrown, and
 * the document is returned with whatever objects were added before the error.
 */
package com.ec.bpm.ext.ec.web.energyx.process_template.transform;

import com.ec.eccore.controller.event.ViewEvent;
import com.ec.eccore.util.sql.ConnectionFactory;
import com.ec.eccore.util.transform.IDocumentTransformer;
import com.ec.eccore.util.transform.TransformerException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class InsertEmptyRowIfNotExists implements IDocumentTransformer {
	Logger log = Logger.getLogger(InsertEmptyRowIfNotExists.class);

	  /**
	   * Selects only parameters without a static value for the business action bound as parameter
	   * 1. The loop reads columns by position 1 to 8, so the select list order must stay as
	   * written; column 7 is the presentation syntax string.
	   */
	  String sql = "select param.business_action_no, param.action_parameter_no, param.name, param.parameter_type, param.parameter_sub_type, param.mandatory_ind, "
				+"ecdp_client_presentation.GetPresentationSyntax(param.parameter_type,param.parameter_sub_type), param.description "
				+"from action_parameter param where param.business_action_no = ? and param.parameter_static_value is null";
	
	@Override
	public Document transform(Document data, Map args, ViewEvent viewEvent) throws TransformerException {
		if(log.isTraceEnabled()) {
			log.trace("transforming doc"+data.asXML());
		}
		Element dataElem = getDataElement(data);
		// Existing objects mean the rows are already present, so a second run adds no duplicates.
		if(dataElem.element("object")==null) {
			
			//add empty rows if not created yet
			String bid = (String) args.get("BUSINESS_ACTION_NO");
			// Without BUSINESS_ACTION_NO the document is returned unchanged.
			if(bid!=null) {
				Connection con = null;
				PreparedStatement st = null;
				ResultSet rs = null;
				try {
					//execute query
					con = ConnectionFactory.getConnection(viewEvent.getUserPrincipal());
				    st = con.prepareStatement(sql);
				    st.setString(1, bid);
				    rs = st.executeQuery();
				    
				    //add one object per parameter row
				    while (rs.next()) {
				    	
				    	Element elem = dataElem.addElement("object");
				    	elem.addAttribute("name", "ACTION_INSTANCE_VALUE");
				    	elem.addAttribute("status", "create");
				    	Object rsbid = rs.getObject(1);
						Object rspa = rs.getObject(2);
				    	// The id joins business action and parameter numbers with '$', for example
				    	// action 12 and parameter 3 give "12$3".
				    	elem.addElement("id").setText(rsbid+"$"+rspa);
				    	Element prop = elem.addElement("property");
				    	
				    	prop.addAttribute("name", "BUSINESS_ACTION_NO");
				    	prop.addAttribute("datavalue", rsbid+"");
				    	prop.addAttribute("status", "create");
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "ACTION_PARAMETER_NO");
				    	prop.addAttribute("datavalue", rspa+"");
				    	prop.addAttribute("status", "create");
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "NAME");
				    	Object parameterName = rs.getObject(3);
						prop.addAttribute("datavalue", parameterName+"");
				    	prop.addAttribute("status", "create");
				    	
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "PARAMETER_TYPE");
				    	prop.addAttribute("datavalue", rs.getObject(4)+"");
				    	prop.addAttribute("status", "create");
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "PARAMETER_TYPE_POPUP");
				    	// Each popup property gets the same raw value as its plain counterpart.
				    	prop.addAttribute("datavalue", rs.getObject(4)+"");
				    	prop.addAttribute("status", "create");
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "PARAMETER_SUB_TYPE");
				    	prop.addAttribute("datavalue", rs.getObject(5)+"");
				    	prop.addAttribute("status", "create");
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "PARAMETER_SUB_TYPE_POPUP");
				    	prop.addAttribute("datavalue", rs.getObject(5)+"");
				    	prop.addAttribute("status", "create");
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "MANDATORY_IND");
				    	prop.addAttribute("datavalue", rs.getObject(6)+"");
				    	prop.addAttribute("status", "create");
				    	
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "PARAMETER_VALUE");
				    	prop.addAttribute("datavalue", "");
				    	prop.addAttribute("status", "create");
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "PARAMETER_VALUE_POPUP");
				    	prop.addAttribute("datavalue", "");
				    	prop.addAttribute("status", "create");
				    	String presSyntax = rs.getString(7);
				    	// Presentation attributes go onto the PARAMETER_VALUE_POPUP property,
				    	// which prop still points at; a null syntax adds none.
				    	if(presSyntax!=null) {
				    		Map<String, String> presentationSyntax = mapPresentationSyntax(presSyntax);
				    		Iterator<Map.Entry<String, String>>  it = presentationSyntax.entrySet().iterator();
				    		while(it.hasNext()) {
				    			Map.Entry<String,String> entry = it.next();
				    			String attrName = entry.getKey();
				    			String attrVal = entry.getValue();
				    			prop.addAttribute(attrName, attrVal);
				    		}
				    	}
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "DESCRIPTION");
				    	String desc = "";
				    	// A null description becomes an empty string rather than text.
				    	if(rs.getObject(8)!=null) {
				    		desc = (String)rs.getObject(8);
				    	}
				    	prop.addAttribute("datavalue", desc);
				    	prop.addAttribute("status", "create");
				    	log.info("added attribute"+parameterName);
				    	
				    	prop = elem.addElement("property");
				    	prop.addAttribute("name", "ACTION_INSTANCE_NO");
				    	prop.addAttribute("datavalue", "");
				    	prop.addAttribute("status", "create");
				    }
				}
				catch (SQLException sqle)
				{
					// The exception is logged, not rethrown, so objects created for earlier rows
					// stay in the document.
					log.warn("error while adding empty values", sqle);
				} 
				catch (NamingException e) {
					log.warn("error while adding empty values", e);
				} 
				finally
				    {
				    //close everything
				    ConnectionFactory.cleanUp(con,st,rs);
				    }
			}
		}
		if(log.isTraceEnabled()) {
			log.trace("transformed doc"+data.asXML());
		}
		return data;
	}
	/**
	 * Looks only at the document's top-level nodes and returns the first one named data. If none
	 * exists, it adds a new data element to the document.
	 */
	Element getDataElement(Document data) {
		Iterator dataIter = data.nodeIterator();
		while(dataIter.hasNext()) {
			Node dataNode = (Node) dataIter.next();
			if("data".equals(dataNode.getName())) {
				return (Element)dataNode;
			}
		}
		return data.addElement("data");
		
	}

	/**
	 * Splits on ';' into pairs, then splits each pair at its first '=' only. For example
	 * "a=1;b=x=y" maps a to "1" and b to "x=y". A repeated key keeps its last value.
	 */
	private Map<String,String> mapPresentationSyntax(String presentation_syntax) {
		Map<String,String> mapPresentationSyntax = new HashMap<String,String>();
		
		String[] valuePairs = presentation_syntax.split(";");
		for(String valuePair : valuePairs) {
			String[] split = valuePair.split("=", 2);
			mapPresentationSyntax.put(split[0], split[1]);
		}
		return mapPresentationSyntax;
	}
	
}
