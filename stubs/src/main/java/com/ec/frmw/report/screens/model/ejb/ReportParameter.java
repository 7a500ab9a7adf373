// Stand-in for the EC BPM platform: one parameter of a report run: name, type, label, value.
package com.ec.frmw.report.screens.model.ejb;

public class ReportParameter {
  final String name;
  final String type;
  final String label;
  final String value;

  public ReportParameter(String name, String type, String label, String value) {
    this.name = name;
    this.type = type;
    this.label = label;
    this.value = value;
  }
}
