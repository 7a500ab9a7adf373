/*
 * Edits a monitor's node configurations as a table, with one DbNodeConfig per row, and fromRow and
 * toRow convert between rows and items. A row names a root process template and up to five nested
 * node levels. Each level's popup lists the nodes under the path picked one level up; level one
 * lists those under the hidden process path. A pick stores the level's path JSON in its visible
 * column and the node's ref JSON in a hidden ref column. getNodePath rebuilds the node path from
 * the process ref plus those refs. The template popup is scoped by the monitor code, so
 * setMonitorCode applies its settings again.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.IViewValue;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ec.web.energyx.views.CellLocation;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbNodeConfig;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.Paths;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;
import com.ec.bpm.util.ui.energyx.components.PopupTableColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.Arrays;
import java.util.List;

public class NodeConfigView extends TableViewBase<DbNodeConfig> {
	/**
	 * The monitor code passed to the process template popup as its scope. It is applied again
	 * whenever setMonitorCode replaces it.
	 */
	protected IViewValue monitorCode;
	protected PopupTableColumn processTemplateColumn;
	protected TableColumn monitorCodeColumn;
	protected TableColumn idColumn;
	protected TableColumn orderColumn;
	/**
	 * Hidden JSON of the root process ref. toRow writes it, its name goes to the template popup
	 * configuration, and fromRow and getNodePath parse it.
	 */
	protected TableColumn processRefJsonColumn;
	/**
	 * Hidden JSON of a path with one element, the root process alone. It is the container path
	 * that the level one popup lists nodes under.
	 */
	protected TableColumn processPathJsonColumn;
	/**
	 * Visible node level columns. Each cell's value is the JSON of the path from the root down to
	 * that level, and its text is that node's name.
	 */
	protected PopupTableColumn nodePath1Column;
	protected PopupTableColumn nodePath2Column;
	protected PopupTableColumn nodePath3Column;
	protected PopupTableColumn nodePath4Column;
	protected PopupTableColumn nodePath5Column;
	/**
	 * Hidden columns, one per level, each holding the JSON of only that level's node ref.
	 * getNodePath appends these refs, not the path JSON, to build the node path.
	 */
	protected TableColumn nodeRef1Column;
	protected TableColumn nodeRef2Column;
	protected TableColumn nodeRef3Column;
	protected TableColumn nodeRef4Column;
	protected TableColumn nodeRef5Column;
	private TableColumn displayTextColumn;

	public NodeConfigView(EcViewRef of) {
		super(of);
	}

	/**
	 * The ref columns and processPathJsonColumn are created before the popup columns because the
	 * popup dependencies use their names. In the same way, each level's popup uses the name of the
	 * column one level up, which must already exist.
	 */
	protected void initTable(Table table) {
		this.idColumn = TableColumnFactory.createHidden("id");
		this.monitorCodeColumn = TableColumnFactory.createHidden("monitor_code");
		this.orderColumn = TableColumnFactory.createText("order", "Order");
		orderColumn.withMandatory(true);
		this.displayTextColumn = TableColumnFactory.createText("display_text", "Display Text");
		displayTextColumn.withWidth(170);
		this.processTemplateColumn = new PopupTableColumn("process_template", "Root Process");
		processTemplateColumn.withWidth(170);
		processTemplateColumn.withMandatory(true);
		this.processRefJsonColumn = TableColumnFactory.createHidden("process_ref_json");
		this.processPathJsonColumn = TableColumnFactory.createHidden("process_path_json");
		this.nodeRef1Column = TableColumnFactory.createHidden("node_ref_1");
		this.nodeRef2Column = TableColumnFactory.createHidden("node_ref_2");
		this.nodeRef3Column = TableColumnFactory.createHidden("node_ref_3");
		this.nodeRef4Column = TableColumnFactory.createHidden("node_ref_4");
		this.nodeRef5Column = TableColumnFactory.createHidden("node_ref_5");
		this.nodePath1Column = new PopupTableColumn("path_json_1", "Node");
		// Caching is off, so the list is fetched again for the selected row's own container path.
		nodePath1Column.withPopupCacheEnabled(false);
		nodePath1Column.withPopupUrl(ListPopup.getPopupUrl(NodeNameListViewController.Id));
		nodePath1Column.withPopupHeight(200);
		nodePath1Column.withPopupWidth(300);
		nodePath1Column.withPopupReturnColumn("node_name");
		// On a pick, the popup's node_path_ref goes into this column and its node_ref goes into
		// the hidden ref column of the same level.
		nodePath1Column.withPopupDependency(
			PopupDependencyBuilder.assignSelection("node_path_ref", nodePath1Column.name()),
			PopupDependencyBuilder.assignSelection("node_ref", nodeRef1Column.name())
		);
		// The retrieve argument is the selected row's process path cell, so level one lists the
		// nodes directly under the root process.
		nodePath1Column.appendPopupDependency(PopupDependencyBuilder.offerRetrieveArg("container_path_json", CellLocation.onSelectedRow(processPathJsonColumn.name()).getIndicator()));
		nodePath1Column.withWidth(170);
		// Only level one is mandatory. The Sub-Node levels may stay empty.
		nodePath1Column.withMandatory(true);
		this.nodePath2Column = new PopupTableColumn("path_json_2", "Sub-Node 1");
		nodePath2Column.withPopupCacheEnabled(false);
		nodePath2Column.withPopupUrl(ListPopup.getPopupUrl(NodeNameListViewController.Id));
		nodePath2Column.withPopupHeight(200);
		nodePath2Column.withPopupWidth(300);
		nodePath2Column.withPopupReturnColumn("node_name");
		nodePath2Column.withPopupDependency(
			PopupDependencyBuilder.assignSelection("node_path_ref", nodePath2Column.name()),
			PopupDependencyBuilder.assignSelection("node_ref", nodeRef2Column.name())
		);
		// Level two lists the nodes under the path picked in level one. Levels three to five chain
		// the same way.
		nodePath2Column.appendPopupDependency(PopupDependencyBuilder.offerRetrieveArg("container_path_json", CellLocation.onSelectedRow(nodePath1Column.name()).getIndicator()));
		nodePath2Column.withWidth(170);
		this.nodePath3Column = new PopupTableColumn("path_json_3", "Sub-Node 2");
		nodePath3Column.withPopupCacheEnabled(false);
		nodePath3Column.withPopupUrl(ListPopup.getPopupUrl(NodeNameListViewController.Id));
		nodePath3Column.withPopupHeight(200);
		nodePath3Column.withPopupWidth(300);
		nodePath3Column.withPopupReturnColumn("node_name");
		nodePath3Column.withPopupDependency(
			PopupDependencyBuilder.assignSelection("node_path_ref", nodePath3Column.name()),
			PopupDependencyBuilder.assignSelection("node_ref", nodeRef3Column.name())
		);
		nodePath3Column.appendPopupDependency(PopupDependencyBuilder.offerRetrieveArg("container_path_json", CellLocation.onSelectedRow(nodePath2Column.name()).getIndicator()));
		nodePath3Column.withWidth(170);
		this.nodePath4Column = new PopupTableColumn("path_json_4", "Sub-Node 3");
		nodePath4Column.withPopupCacheEnabled(false);
		nodePath4Column.withPopupUrl(ListPopup.getPopupUrl(NodeNameListViewController.Id));
		nodePath4Column.withPopupHeight(200);
		nodePath4Column.withPopupWidth(300);
		nodePath4Column.withPopupReturnColumn("node_name");
		nodePath4Column.withPopupDependency(
			PopupDependencyBuilder.assignSelection("node_path_ref", nodePath4Column.name()),
			PopupDependencyBuilder.assignSelection("node_ref", nodeRef4Column.name())
		);
		nodePath4Column.appendPopupDependency(PopupDependencyBuilder.offerRetrieveArg("container_path_json", CellLocation.onSelectedRow(nodePath3Column.name()).getIndicator()));
		nodePath4Column.withWidth(170);
		this.nodePath5Column = new PopupTableColumn("path_json_5", "Sub-Node 4");
		nodePath5Column.withPopupCacheEnabled(false);
		nodePath5Column.withPopupUrl(ListPopup.getPopupUrl(NodeNameListViewController.Id));
		nodePath5Column.withPopupHeight(200);
		nodePath5Column.withPopupWidth(300);
		nodePath5Column.withPopupReturnColumn("node_name");
		nodePath5Column.withPopupDependency(
			PopupDependencyBuilder.assignSelection("node_path_ref", nodePath5Column.name()),
			PopupDependencyBuilder.assignSelection("node_ref", nodeRef5Column.name())
		);
		nodePath5Column.appendPopupDependency(PopupDependencyBuilder.offerRetrieveArg("container_path_json", CellLocation.onSelectedRow(nodePath4Column.name()).getIndicator()));
		nodePath5Column.withWidth(170);

		table.addColumn(this.monitorCodeColumn);
		table.addColumn(this.idColumn);
		table.addColumn(this.displayTextColumn);
		table.addColumn(this.orderColumn);
		table.addColumn(this.processTemplateColumn);
		table.addColumn(this.processRefJsonColumn);
		table.addColumn(this.processPathJsonColumn);
		table.addColumn(this.nodePath1Column);
		table.addColumn(this.nodePath2Column);
		table.addColumn(this.nodePath3Column);
		table.addColumn(this.nodePath4Column);
		table.addColumn(this.nodePath5Column);
		table.addColumn(this.nodeRef1Column);
		table.addColumn(this.nodeRef2Column);
		table.addColumn(this.nodeRef3Column);
		table.addColumn(this.nodeRef4Column);
		table.addColumn(this.nodeRef5Column);
		// Runs only after the process ref, process path and template columns exist, because their
		// names go into the popup meta. monitorCode may still be null here.
		this.syncProcessTemplateColumnSettings();
		table.refreshColumnOrder();
	}

	/**
	 * Builds a new presentation meta that sets up the template column as a popup scoped to the
	 * current monitor code. The meta names the columns for the process ref JSON, the process path
	 * JSON and the template, and the last argument is passed as null. The meta is then set on the
	 * column, so calling this again after setMonitorCode updates the scope.
	 */
	private void syncProcessTemplateColumnSettings() {
		EcPresentationMeta meta = new EcPresentationMeta();
		MonitorScopedProcessTemplateNameListViewController.configureAsPopup(
			meta,
			this.monitorCode(),
			processRefJsonColumn.name(),
			processPathJsonColumn.name(),
			processTemplateColumn.name(),
			null
		);
		processTemplateColumn.withMeta(meta);
	}

	/**
	 * Reads one row back into a DbNodeConfig. An empty id gives 0, and so does an empty order. A
	 * template is built only when both the process ref JSON cell and the template id cell are
	 * filled. The template id is parsed as a number, so "42" becomes ProcessTemplateRef.of(42),
	 * and the deployment and process id come from the parsed ref.
	 */
	@Override
	protected DbNodeConfig fromRow(TableRow row) {
		TableCell monitorCodeCell = row.cell(this.monitorCodeColumn.name());
		TableCell idCell = row.cell(this.idColumn.name());
		TableCell orderCell = row.cell(this.orderColumn.name());
		TableCell processTemplateCell = row.cell(this.processTemplateColumn.name());
		TableCell processRefCell = row.cell(this.processRefJsonColumn.name());
		TableCell displayTextCell = row.cell(this.displayTextColumn.name());

		ProcessTemplateInfo processTemplate = null;
		Long id = null;
		int order = 0;
		Path path = this.getNodePath(row);

		if (idCell != null && !Strings.isNullOrEmpty(idCell.value())) {
			id = Long.parseLong(idCell.value());
		}

		if (processRefCell != null && processTemplateCell != null && !Strings.isNullOrEmpty(processRefCell.value()) && !Strings.isNullOrEmpty(processTemplateCell.value())) {
			ProcessRef processRef = ProcessRef.of(Refs.fromJson(processRefCell.value()));
			processTemplate = new ProcessTemplateInfo(
				ProcessTemplateRef.of(Long.parseLong(processTemplateCell.value())),
				processRef.deploymentId(),
				processRef.processId(),
				processTemplateColumn.getCellText(processTemplateCell),
				null
			);
		}

		if (orderCell != null && !Strings.isNullOrEmpty(orderCell.value())) {
			order = Integer.parseInt(orderCell.value());
		}

		DbNodeConfig nodeConfig = new DbNodeConfig(path, id == null ? 0 : id);
		nodeConfig.setProcessTemplate(processTemplate);
		nodeConfig.setOrder(order);
		nodeConfig.setMonitorCode(monitorCodeCell.value());

		// A blank display text falls back to the name of the path's last element, or to "" when no
		// node path could be built.
		if (displayTextCell != null) {
			nodeConfig.getAdditionalConfig().set("display_text", Strings.emptyDef(displayTextCell.value(), path == null ? "" : path.of().name()));
		}

		return nodeConfig;
	}

	/**
	 * Starts from the root process ref, named with the template cell's text, and then appends each
	 * filled level's ref in level order, named from its visible column. Without a process ref the
	 * result is null and all level refs are ignored. An empty level is skipped: with refs in
	 * levels one and three and level two empty, the result is root/ref1/ref3.
	 */
	private Path getNodePath(TableRow row) {
		TableCell processTemplateCell = row.cell(this.processTemplateColumn.name());
		TableCell processRefCell = row.cell(this.processRefJsonColumn.name());
		TableCell path1Cell = row.cell(this.nodePath1Column.name());
		TableCell path2Cell = row.cell(this.nodePath2Column.name());
		TableCell path3Cell = row.cell(this.nodePath3Column.name());
		TableCell path4Cell = row.cell(this.nodePath4Column.name());
		TableCell path5Cell = row.cell(this.nodePath5Column.name());
		TableCell nodeRef1Cell = row.cell(this.nodeRef1Column.name());
		TableCell nodeRef2Cell = row.cell(this.nodeRef2Column.name());
		TableCell nodeRef3Cell = row.cell(this.nodeRef3Column.name());
		TableCell nodeRef4Cell = row.cell(this.nodeRef4Column.name());
		TableCell nodeRef5Cell = row.cell(this.nodeRef5Column.name());
		Path path = null;

		if (!Strings.isNullOrEmpty(processRefCell.value())) {
			ProcessRef processRef = ProcessRef.of(Refs.fromJson(processRefCell.value()));
			processRef.setName(processTemplateColumn.getCellText(processTemplateCell));
			path = new Path(processRef);
		}

		if (path != null) {
			if (!Strings.isNullOrEmpty(nodeRef1Cell.value())) {
				Ref ref = Refs.fromJson((nodeRef1Cell.value()));
				ref.setName(nodePath1Column.getCellText(path1Cell));
				path = path.append(ref);
			}

			if (!Strings.isNullOrEmpty(nodeRef2Cell.value())) {
				Ref ref = Refs.fromJson((nodeRef2Cell.value()));
				ref.setName(nodePath2Column.getCellText(path2Cell));
				path = path.append(ref);
			}

			if (!Strings.isNullOrEmpty(nodeRef3Cell.value())) {
				Ref ref = Refs.fromJson((nodeRef3Cell.value()));
				ref.setName(nodePath3Column.getCellText(path3Cell));
				path = path.append(ref);
			}

			if (!Strings.isNullOrEmpty(nodeRef4Cell.value())) {
				Ref ref = Refs.fromJson((nodeRef4Cell.value()));
				ref.setName(nodePath4Column.getCellText(path4Cell));
				path = path.append(ref);
			}

			if (!Strings.isNullOrEmpty(nodeRef5Cell.value())) {
				Ref ref = Refs.fromJson((nodeRef5Cell.value()));
				ref.setName(nodePath5Column.getCellText(path5Cell));
				path = path.append(ref);
			}
		}

		return path;
	}

	/**
	 * The inverse of fromRow. Element 0 of the stored path is not copied; the template's process
	 * ref takes its place, and each later element extends the prefix. For a stored path X/A/B with
	 * template process P, paths 1 is P/A and paths 2 is P/A/B, and levels three to five stay null
	 * and render as empty cells.
	 */
	@Override
	protected TableRow toRow(DbNodeConfig item) {
		// index i holds the path from the root process down to node level i; index 0 is unused
		List<Path> paths = Arrays.asList(null, null, null, null, null, null);
		String nodeName = "";

		if (item.getNodeDefPath() != null && item.getProcessTemplate() != null) {
			Path containerPath = new Path(item.getProcessTemplate().toProcessRef());
			// By default the display text is the name of the stored path's last node.
			nodeName = item.getNodeDefPath().of().name();

			// elementSize must be at most 6. The paths list has a fixed size of six, so a deeper
			// path makes set throw IndexOutOfBoundsException.
			for (int i = 1; i < item.getNodeDefPath().elementSize(); i++) {
				containerPath = containerPath.append(item.getNodeDefPath().element(i));
				paths.set(i, containerPath);
			}
		}

		// Without a template, the template cell gets value -1 and empty text, and the process ref
		// and process path cells are empty. Otherwise the process path cell holds a path with one
		// element, the root process, which is the container for the level one popup.
		TableRow row = new TableRow()
		.addCell(this.monitorCodeColumn.createCell(item.getMonitorCode()))
		.addCell(this.idColumn.createCell(Strings.toString(item.getId())))
		.addCell(this.orderColumn.createCell(Strings.toString(item.getOrder())))
		.addCell(this.displayTextColumn.createCell(item.getAdditionalConfig().getStr("display_text").orElse(nodeName)))
		.addCell(this.nodePath1Column.createCell(paths.get(1) == null ? "" : Paths.toJson(paths.get(1)), paths.get(1) == null ? "" : paths.get(1).of().name()))
		.addCell(this.nodePath2Column.createCell(paths.get(2) == null ? "" : Paths.toJson(paths.get(2)), paths.get(2) == null ? "" : paths.get(2).of().name()))
		.addCell(this.nodePath3Column.createCell(paths.get(3) == null ? "" : Paths.toJson(paths.get(3)), paths.get(3) == null ? "" : paths.get(3).of().name()))
		.addCell(this.nodePath4Column.createCell(paths.get(4) == null ? "" : Paths.toJson(paths.get(4)), paths.get(4) == null ? "" : paths.get(4).of().name()))
		.addCell(this.nodePath5Column.createCell(paths.get(5) == null ? "" : Paths.toJson(paths.get(5)), paths.get(5) == null ? "" : paths.get(5).of().name()))
		.addCell(this.processRefJsonColumn.createCell(item.getProcessTemplate() == null ? "" : Refs.toJson(item.getProcessTemplate().toProcessRef())))
		.addCell(this.processTemplateColumn.createCell(item.getProcessTemplate() == null ? "-1" : Strings.toString(item.getProcessTemplate().of().businessActionId()), item.getProcessTemplate() == null ? "" : item.getProcessTemplate().businessActionName()))
		.addCell(this.processPathJsonColumn.createCell(item.getProcessTemplate() == null ? "" : Paths.toJson(new Path(new ProcessRef[]{item.getProcessTemplate().toProcessRef()}))))
		.addCell(this.nodeRef1Column.createCell(paths.get(1) == null ? "" : Refs.toJson(paths.get(1).of())))
		.addCell(this.nodeRef2Column.createCell(paths.get(2) == null ? "" : Refs.toJson(paths.get(2).of())))
		.addCell(this.nodeRef3Column.createCell(paths.get(3) == null ? "" : Refs.toJson(paths.get(3).of())))
		.addCell(this.nodeRef4Column.createCell(paths.get(4) == null ? "" : Refs.toJson(paths.get(4).of())))
		.addCell(this.nodeRef5Column.createCell(paths.get(5) == null ? "" : Refs.toJson(paths.get(5).of())));
		return row;
	}

	public IViewValue monitorCode() {
		return this.monitorCode;
	}

	/**
	 * Setting the monitor code re-runs syncProcessTemplateColumnSettings so the template popup
	 * uses it. The columns from initTable must already exist.
	 */
	public void setMonitorCode(IViewValue monitorCode) {
		this.monitorCode = monitorCode;
		this.syncProcessTemplateColumnSettings();
	}
}
