/*
 * A mutable bean that holds a functional area's id and display name. It has a no-argument
 * constructor with setters for code that fills beans, and a two-argument constructor for direct
 * use.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

/** The model of the functional area navigator. */
public class FunctionalAreaSelectorModel {

  private String functionalAreaId;
  private String functionalAreaName;

  public FunctionalAreaSelectorModel() {
  }

  public FunctionalAreaSelectorModel(String functionalAreaId, String functionalAreaName) {
    this.functionalAreaId = functionalAreaId;
    this.functionalAreaName = functionalAreaName;
  }

  public String getFunctionalAreaId() {
    return functionalAreaId;
  }

  public void setFunctionalAreaId(String functionalAreaId) {
    this.functionalAreaId = functionalAreaId;
  }

  public String getFunctionalAreaName() {
    return functionalAreaName;
  }

  public void setFunctionalAreaName(String functionalAreaName) {
    this.functionalAreaName = functionalAreaName;
  }

  @Override
  public FunctionalAreaSelectorModel clone() {
    // Builds the copy with the constructor instead of super.clone(), so the class does not need
    // Cloneable. The shared String references cannot be changed through either copy.
    return new FunctionalAreaSelectorModel(functionalAreaId, functionalAreaName);
  }
}
