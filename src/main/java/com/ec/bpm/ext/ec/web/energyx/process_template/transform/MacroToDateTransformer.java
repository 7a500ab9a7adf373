/*
 * Turns every object holding a DATE_MACRO value into a basic date-time parameter. For each match
 * it overwrites the parent object's type and subtype properties and their popup twins with fixed
 * values. It then clears PARAMETER_VALUE and PARAMETER_VALUE_POPUP, gives both date-time format
 * and picker attributes, and removes popup lookup attributes through removeAtt. It relies on each
 * matching object carrying sibling properties with the names used by InsertEmptyRowIfNotExists.
 */
package com.ec.bpm.ext.ec.web.energyx.process_template.transform;

import com.ec.eccore.controller.event.ViewEvent;
import com.ec.eccore.util.transform.IDocumentTransformer;
import com.ec.eccore.util.transform.TransformerException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class MacroToDateTransformer implements IDocumentTransformer {
	Logger log = Logger.getLogger(MacroToDateTransformer.class);

	@Override
	public Document transform(Document data, Map args, ViewEvent viewEvent) throws TransformerException {
		// The "//" path matches at any depth, and the match is on the value, not the property
		// name, so any property holding DATE_MACRO triggers the rewrite of its parent object.
		List<Node> nodes = data.selectNodes("//property[@datavalue=\"DATE_MACRO\"]");
		for(Node node : nodes) {
			Node parent = node.getParent();
			Element e;
			e = (Element) parent.selectSingleNode("property[@name=\"PARAMETER_TYPE\"]");
			e.setAttributeValue("datavalue", "BASIC_TYPE");
			
			e = (Element) parent.selectSingleNode("property[@name=\"PARAMETER_TYPE_POPUP\"]");
			e.setAttributeValue("datavalue", "Basic Type");

			e = (Element) parent.selectSingleNode("property[@name=\"PARAMETER_SUB_TYPE\"]");
			e.setAttributeValue("datavalue", "DATETIME_LONG");

			e = (Element) parent.selectSingleNode("property[@name=\"PARAMETER_SUB_TYPE_POPUP\"]");
			e.setAttributeValue("datavalue", "Date and time w/sec");
			
			e = (Element) parent.selectSingleNode("property[@name=\"PARAMETER_VALUE\"]");
			e.setAttributeValue("datavalue", "");
			e.setAttributeValue("viewwidth", "110");
			e.setAttributeValue("viewformatmask", "yyyy-MM-dd HH:mm:ss");
			e.setAttributeValue("pickerurl", "/FrontController/com.ec.pf.screenlet.common/filter_date_time_picker");
			e.setAttributeValue("pickerwidth", "208");
			e.setAttributeValue("pickerheight", "310");
			// Dropping the popup lookup attributes leaves the picker settings above in place of a
			// lookup popup on this field.
			removeAtt(e, "PopupQueryURL");
			removeAtt(e, "PopupLayout");
			removeAtt(e, "PopupWhereColumn");
			removeAtt(e, "PopupWhereValue");
			removeAtt(e, "PopupWhereOperator");
			removeAtt(e, "PopupDependency");
			removeAtt(e, "PopupWidth");
			removeAtt(e, "PopupHeight");
			removeAtt(e, "PopupReturnColumn");
			removeAtt(e, "PopupCache");
			removeAtt(e, "viewtranslate");
			
			e = (Element) parent.selectSingleNode("property[@name=\"PARAMETER_VALUE_POPUP\"]");
			e.setAttributeValue("datavalue", "");
			e.setAttributeValue("viewwidth", "110");
			e.setAttributeValue("viewformatmask", "yyyy-MM-dd HH:mm:ss");
			e.setAttributeValue("pickerurl", "/FrontController/com.ec.pf.screenlet.common/filter_date_time_picker");
			e.setAttributeValue("pickerwidth", "208");
			e.setAttributeValue("pickerheight", "310");
			removeAtt(e, "PopupQueryURL");
			removeAtt(e, "PopupLayout");
			removeAtt(e, "PopupWhereColumn");
			removeAtt(e, "PopupWhereValue");
			removeAtt(e, "PopupWhereOperator");
			removeAtt(e, "PopupDependency");
			removeAtt(e, "PopupWidth");
			removeAtt(e, "PopupHeight");
			removeAtt(e, "PopupReturnColumn");
			removeAtt(e, "PopupCache");
			removeAtt(e, "viewtranslate");
		}
		return data;
	}

	/**
	 * Removes the named attribute if present; an absent attribute is a no-op.
	 */
	private void removeAtt(Element e, String attributeName) {
		Attribute attribute = e.attribute(attributeName);
		if(attribute!=null) {
			e.remove(attribute);
		}
	}

}
