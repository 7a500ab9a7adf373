package com.ec.bpm.ext.ec.web.energyx.common.views;

import java.util.Objects;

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
    return new FunctionalAreaSelectorModel(functionalAreaId, functionalAreaName);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FunctionalAreaSelectorModel that = (FunctionalAreaSelectorModel) o;
    return Objects.equals(functionalAreaId, that.functionalAreaId) && Objects.equals(functionalAreaName, that.functionalAreaName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(functionalAreaId, functionalAreaName);
  }

  @Override
  public String toString() {
    return "FunctionalAreaSelectorModel{functionalAreaId='" + functionalAreaId + "', functionalAreaName='" + functionalAreaName + "'}";
  }
}
