/*
 * Holds one row of a process-instance list: a selection flag, a business action name, a source
 * URL, the instance reference, its state and a bag of extra named string properties. Plain getters
 * and setters expose each value, while withPropertyValue adds properties in a chain.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.util.PropertyAccessor;

public class ProcessInstanceListViewModel {
	private boolean selected;
	private String businessActionName;
	private String processSourceUrl;
	private Ref processInsRef;
	/**
	 * Initialised here so the no-argument constructor also has a property bag that
	 * withPropertyValue can write into.
	 */
	private PropertyAccessor propertyValues = PropertyAccessor.empty();
	private ProcessInstanceState state;
	
	public ProcessInstanceListViewModel(){}
	public ProcessInstanceListViewModel(boolean selected, 
			String businessActionName, 
			String processSourceUrl, 
			Ref processInsRef, 
			ProcessInstanceState state){
		this.selected = selected;
		this.businessActionName = businessActionName;
		this.processSourceUrl = processSourceUrl;
		this.processInsRef = processInsRef;
		this.state = state;
		// The full constructor sets it again, so both constructors start from
		// PropertyAccessor.empty().
		this.propertyValues = PropertyAccessor.empty();
	}
	
	public boolean selected(){
		return this.selected;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	
	public String businessActionName(){
		return this.businessActionName;
	}
	
	public void setBusinessActionName(String businessActionName){
		this.businessActionName = businessActionName;
	}
	
	/**
	 * Returns the value stored by setProcessSourceUrl and the constructor's processSourceUrl
	 * argument.
	 */
	public String processDiagramUrl(){
		return this.processSourceUrl;
	}
	
	public void setProcessSourceUrl(String processSourceUrl){
		this.processSourceUrl = processSourceUrl;
	}
		
	public Ref getProcessInsRef(){
		return this.processInsRef;
	}
	
	public void setProcessInsRef(Ref processInsRef){
		this.processInsRef = processInsRef;
	}
	 
	public PropertyAccessor propertyValues(){
		return this.propertyValues;
	}
	
	/**
	 * Writes into this row's own accessor and returns the same row, so calls can chain, for
	 * example row.withPropertyValue("a", "1").withPropertyValue("b", "2").
	 */
	public ProcessInstanceListViewModel withPropertyValue(String name, String value){
		propertyValues.set(name, value);
		return this;
	}
	
	public ProcessInstanceState state(){
		return this.state;
	}
	
	public void setState(ProcessInstanceState state){
		this.state = state;
	}
}
