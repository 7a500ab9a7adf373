/*
 * Holds one editable table row describing a data operation and converts between that row and a
 * DataOperation. fromOperation copies priority, name, description and a type id from an operation.
 * It takes the key from the URL or from the business action name, depending on the operation's
 * subclass. toOperation reverses this by creating the class found for the type id. The meaning of
 * key therefore depends on the operation type.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.BusinessActionExecutionOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.ShowModelWindowDataOperation;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.reflection.Types;
import com.ec.bpm.util.ui.annotations.UiAnnotations;

public class DataOperationViewModel
{
	/**
	 * Holds the operation's priority.
	 */
	private Integer order;
	private String name;
	private String typeId;
	private String typeDisplayName;
	private String key;
	private String desc;
	
	public DataOperationViewModel(Integer order, String name, String typeId, String typeDisplayName, String key, String desc)
	{
		this.order = order;
		this.name = name;
		this.typeId = typeId;
		this.typeDisplayName = typeDisplayName;
		this.key = key;
		this.desc = desc;
	}
	
	public Integer order() { return order; }
	public void setOrder(Integer order) { this.order = order; }
	
	public String name() { return name; }
	public void setName(String name) { this.name = name; }
	
	public String typeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
	
	public String typeDisplayName() { return typeDisplayName; }
	public void setTypeDisplayName(String typeDisplayName) { this.typeDisplayName = typeDisplayName; }
	
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	
	public static DataOperationViewModel fromOperation(ITypeIdService service, DataOperation operation)
	{
		Guard.argNotNull("operation", operation);
		
		// Operations of any other kind get an empty key.
		String key = "";
		if( operation instanceof ShowModelWindowDataOperation)
		{
			key = ((ShowModelWindowDataOperation)operation).url();
		}
		else if(operation instanceof BusinessActionExecutionOperation)
		{
			key = ((BusinessActionExecutionOperation)operation).businessActionName();
		}
		
		return new DataOperationViewModel(
				operation.priority(),
				operation.name(),
				service.requiredIdOf(operation),
				UiAnnotations.displayTextOn(operation.getClass()),
				key,
				operation.description()
				);
	}
	
	public DataOperation toOperation(ITypeIdService service)
	{
		
		// The display name is refreshed from the type id even when the row later proves
		// incomplete, so this call always updates the row. An unknown type id gives a null class
		// here.
		Class opType = service.typeOf(typeId()).orElse(null);
		String typeDisplayName = UiAnnotations.displayTextOn(opType);
		setTypeDisplayName(typeDisplayName);
		
		// Rows without a name, key or type id produce no operation; desc and order may still be
		// null.
		if(name()==null || getKey()==null || typeId()==null)
		{
			return null;
		}
		
		Class operationType = service.requiredTypeOf(typeId);
		
		// The class is built through its constructor taking one String, the row's name. Then desc
		// and order are copied in, and the key is stored as URL or business action name to mirror
		// fromOperation.
		DataOperation operation = (DataOperation) Types.newInstance(operationType, String.class, name);
		operation.setDescription(desc);
		operation.setPriority(order);
		
		if(operation instanceof ShowModelWindowDataOperation)
		{
			((ShowModelWindowDataOperation)operation).setUrl(key);
		}
		else if(operation instanceof BusinessActionExecutionOperation)
		{
			((BusinessActionExecutionOperation)operation).setBusinessActionName(key);
		}
		return operation;
	}
}
