// Stand-in for the EC BPM platform: a screenlet showing a controller's view; its request comes from its parameter mapping.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.web.Controller;
import com.ec.bpm.infrastructure.web.IControllerProvider;
import com.ec.bpm.infrastructure.web.Request;

import java.lang.reflect.InvocationTargetException;

public class ViewScreenletInfo extends ScreenletInfo {
  private final IControllerProvider provider;
  private final ControllerParameterMappingBuilder.Mapping mapping;

  protected ViewScreenletInfo(String name, String parent, IControllerProvider provider, ControllerParameterMappingBuilder.Mapping mapping) {
    super(name, parent);
    this.provider = provider;
    this.mapping = mapping == null ? ControllerParameterMappingBuilder.Mapping.None : mapping;
  }

  public static ViewScreenletInfo of(String name, Class<? extends Controller> controller) {
    return of(name, null, controller, null);
  }

  public static ViewScreenletInfo of(String name, String parent, Class<? extends Controller> controller) {
    return of(name, parent, controller, null);
  }

  public static ViewScreenletInfo of(String name, Class<? extends Controller> controller, ControllerParameterMappingBuilder.Mapping mapping) {
    return of(name, null, controller, mapping);
  }

  public static ViewScreenletInfo of(String name, String parent, Class<? extends Controller> controller, ControllerParameterMappingBuilder.Mapping mapping) {
    return new ViewScreenletInfo(name, parent, byClass(controller), mapping);
  }

  public static ViewScreenletInfo of(String name, String parent, IControllerProvider provider) {
    return of(name, parent, provider, null);
  }

  public static ViewScreenletInfo of(String name, String parent, IControllerProvider provider, ControllerParameterMappingBuilder.Mapping mapping) {
    return new ViewScreenletInfo(name, parent, provider, mapping);
  }

  /** A provider that calls the controller class' (Request) constructor. */
  static IControllerProvider byClass(Class<? extends Controller> controller) {
    return (scope, request) -> {
      try {
        return controller.getConstructor(Request.class).newInstance(request);
      } catch (InvocationTargetException e) {
        throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create controller " + controller.getName(), e);
      }
    };
  }

  public ControllerParameterMappingBuilder.Mapping mapping() { return mapping; }

  /** Creates the controller for a request built from this screenlet's mapping (the request comes first: providers read it). */
  public Controller createController(Scope scope, Request request) { return provider.getController(scope, request); }
}
