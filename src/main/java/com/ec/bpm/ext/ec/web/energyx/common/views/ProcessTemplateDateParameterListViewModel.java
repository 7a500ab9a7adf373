/*
 * Holds one row of the date parameter list: a parameter name and its business action number, both
 * as strings. Both fields can be changed through setters and also decide equality, hash code and
 * text form. Changing either field after an instance is placed in a hash-based collection changes
 * its hash.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import java.util.Objects;

public class ProcessTemplateDateParameterListViewModel {
  private String name;
  private String businessActionNo;

  /**
   * Arguments are name first, then business action number, the order fromRow passes them.
   */
  public ProcessTemplateDateParameterListViewModel(String name, String businessActionNo) {
    this.name = name;
    this.businessActionNo = businessActionNo;
  }
  
  public String name() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }


  public String businessActionNo() {
    return businessActionNo;
  }

  public void setBusinessActionNo(String businessActionNo) {
    this.businessActionNo = businessActionNo;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ProcessTemplateDateParameterListViewModel that = (ProcessTemplateDateParameterListViewModel) o;
    // Objects.equals treats two null fields as equal, so rows with missing values can still match.
    return Objects.equals(name, that.name) &&
        Objects.equals(businessActionNo, that.businessActionNo);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, businessActionNo);
  }

  @Override
  public String toString() {
    return "ProcessTemplateDateParameterListViewModel{" +
        "name='" + name + '\'' +
        ", businessActionNo='" + businessActionNo + '\'' +
        '}';
  }
}
