// Stand-in for the EC BPM platform: the popup screen that shows the list of a controller registered in ControllerRegistry.
package com.ec.bpm.ec.web.energyx.screens;

import com.ec.bpm.ec.web.energyx.ControllerParameterMappingBuilder;
import com.ec.bpm.ec.web.energyx.EcScreen;
import com.ec.bpm.ec.web.energyx.EcScreenRef;
import com.ec.bpm.ec.web.energyx.ScreenPath;
import com.ec.bpm.ec.web.energyx.ScreenletInfo;
import com.ec.bpm.ec.web.energyx.ViewScreenletInfo;
import com.ec.bpm.infrastructure.web.ControllerRegistry;

import java.util.Collection;
import java.util.List;

@ScreenPath(ListPopup.Path)
public class ListPopup extends EcScreen {
  public static final String Path = "/com.ec.bpm.ec.web/list_popup";
  public static final String ArgController = "controller";

  public ListPopup(EcScreenRef self) { super(self); }

  /** URL of the popup listing the controller registered under id; further arguments come from the popup dependencies. */
  public static String getPopupUrl(String controllerId) { return Path + "?" + ArgController + "=" + controllerId; }

  /** One screenlet "list": the registered controller, getting all the screen's arguments. */
  @Override
  protected Collection<ScreenletInfo> getScreenlets() {
    return List.of(ViewScreenletInfo.of("list", null,
        (scope, request) -> ControllerRegistry.getDefault().require(request.getParameters().requireStr(ArgController)).getController(scope, request),
        ControllerParameterMappingBuilder.create().withMapping(screen -> screen.getParameters().copy()).get()));
  }
}
