/*
 * Picks the controller for a list-property settings view by the property's class. It reads the
 * same template number and property name as ProcessInsListPropertyViewController, asks
 * IProcessOverviewConfigurationService for the property class from the template or, without a
 * template number, from the defaults, and returns a
 * ProcessInsJbpmVarValuePropertyConfigViewController only for ProcessInsJbpmVarValue. Any other
 * class gets an EmptyFormViewController showing a fixed message.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.views.EmptyFormViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmVarValue;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.web.Controller;
import com.ec.bpm.infrastructure.web.IControllerProvider;
import com.ec.bpm.infrastructure.web.Request;

public class ProcessInsListPropertyViewControllerProvider implements IControllerProvider {

	@Override
	public Controller getController(Scope scope, Request request) {
		
		// A missing template number becomes null and selects the default lookup below.
		Long templateNo = request.getParameters().getLong(ProcessInsListPropertyViewController.ArgProcessTemplateNo).orElse(null);
		String parameterName = request.getParameters().requireStr(ProcessInsListPropertyViewController.ArgPropertyName);

		IProcessOverviewConfigurationService configService = 
			scope.services().require(IProcessOverviewConfigurationService.class);
		
		Class<? extends ProcessInsListProperty> propertyClazz;
		if (templateNo == null)
			propertyClazz = configService.getListPropertyClassForDefault(parameterName);
		else
			propertyClazz = configService.getListPropertyClass(templateNo, parameterName);
		
		Controller controller;
		// This is an exact class match: a subclass of ProcessInsJbpmVarValue would fall to the
		// empty form.
		if (propertyClazz == ProcessInsJbpmVarValue.class)
			controller = new ProcessInsJbpmVarValuePropertyConfigViewController(request);
		else
			controller = new EmptyFormViewController(request, "No settings available for this property");
			
		return controller;
	}

}
