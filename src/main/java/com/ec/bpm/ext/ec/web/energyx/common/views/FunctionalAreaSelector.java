/*
 * Provides a navigator form with a single mandatory field for choosing a functional area from a
 * popup. initComponents builds the field and keeps it in functionalAreaField. fromForm and
 * fillForm then convert between that field and a FunctionalAreaSelectorModel, so both depend on
 * initComponents having run first. The field's value holds the selected area's id, and its popup
 * text holds the displayed name.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.NavigatorViewBase;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;

import java.util.ResourceBundle;

public class FunctionalAreaSelector extends NavigatorViewBase<FunctionalAreaSelectorModel> {
  /**
   * Column key of the field, also used as the target column of the popup selection mapping below.
   */
  public static final String ColFunctionalArea = "functional_area";
  
  private FormField functionalAreaField;
  
  public FunctionalAreaSelector(EcViewRef ref) {
    super(ref);
  }
  
  public FunctionalAreaSelector(EcViewRef ref, FunctionalAreaSelectorModel model) {
    super(ref,model);
  }
  
  @Override
  protected void initComponents() {
    super.initComponents();
    // A missing key in the Labels bundle makes getString throw MissingResourceException when the
    // form is built.
    ResourceBundle texts = ResourceBundle.getBundle("Labels");
    FormGroup group = form().addGroup("");
    // Automatic layout is off, so the row and start column set on the field below decide where it
    // is placed.
    group.setAutoLayout(false);
    functionalAreaField = group.addField(ColFunctionalArea,"")
        .setWidth(100)
        .setLabel(texts.getString("General.FunctionalArea"))
        .setPopupWidth(250)
        .setPopupHeight(300)
        .setEditable(true)
        .setRow(1)
        .setStartColumn(5)
        .setMandatory(true)
        .setAdditionalMeta(
            new EcPresentationMeta()
                .setPopupUrl("/FrontController/com.ec.frmw.co.screens/object_popup?CLASS_NAME=FUNCTIONAL_AREA")
                .setPopupCache(false)
                .setPopupReturnColumn("NAME")
                .setPopupDependency(PopupDependencyBuilder.join(
                    PopupDependencyBuilder.assignSelection("OBJECT_ID",ColFunctionalArea)
                ))
        );
  }
  
  @Override
  protected FunctionalAreaSelectorModel fromForm() {
    FunctionalAreaSelectorModel model = new FunctionalAreaSelectorModel();
    // Strings.emptyDef is given null as its default, so an empty field value is meant to yield a
    // null id.
    model.setFunctionalAreaId(Strings.emptyDef(functionalAreaField.value(),null));
    model.setFunctionalAreaName(functionalAreaField.popupText());
    
    return model;
  }
  
  @Override
  protected void fillForm(FunctionalAreaSelectorModel item) {
    functionalAreaField.setValue(item.getFunctionalAreaId());
    // The name is restored as popup text so the field shows the area name while its value keeps
    // the id.
    functionalAreaField.setPopupText(item.getFunctionalAreaName());
  }
}
