// Stand-in for the EC BPM platform: list of types: type id (ITypeIdService), display text and description (UI annotations).
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.UiAnnotations;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

public class TypeListView extends TableViewBase<TypeListViewModel> {
  private ITypeIdService typeIdService;
  private TableColumn typeColumn, textColumn, descriptionColumn;

  public TypeListView(EcViewRef ref) { super(ref); }

  public void setTypeIdService(ITypeIdService typeIdService) { this.typeIdService = typeIdService; }

  @Override
  protected void initTable(Table table) {
    typeColumn = TableColumnFactory.createReadOnly("type", "Type Id");
    textColumn = TableColumnFactory.createReadOnly("text", "Name", 200);
    descriptionColumn = TableColumnFactory.createReadOnly("description", "Description", 300);
    table.addColumn(typeColumn);
    table.addColumn(textColumn);
    table.addColumn(descriptionColumn);
  }

  @Override
  protected TypeListViewModel fromRow(TableRow row) {
    String id = typeColumn.getStringOnRow(row);
    return new TypeListViewModel(id == null || id.isEmpty() ? null : typeIdService.requiredTypeOf(id));
  }

  @Override
  protected TableRow toRow(TypeListViewModel item) {
    Class<?> type = item.type();
    Description d = type.getAnnotation(Description.class);
    return new TableRow()
        .addCell(typeColumn.createCell(typeIdService == null ? type.getName() : typeIdService.idOf(type).orElse(type.getName())))
        .addCell(textColumn.createCell(UiAnnotations.displayTextOn(type)))
        .addCell(descriptionColumn.createCell(d == null ? "" : UiAnnotations.text(d.baseName(), d.key())));
  }
}
