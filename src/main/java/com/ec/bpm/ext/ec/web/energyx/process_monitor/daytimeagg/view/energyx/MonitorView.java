/*
 * Renders a read-only table with one row per daytime and one link column per configured node. The
 * constructor builds the columns from the node configs, then sets the date format and an empty
 * data set. toRow fills each node column from the Row's Col at the same index, or from the default
 * tag when the Row has no Col there. It then collects each distinct tag's colors into a JSON cell
 * in a hidden column. Tags registered through setTag, keyed by tag name, supply the display text,
 * colors and description for matching cells.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.view.energyx;

import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.ScreenRegistry;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.NodeConfig;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.Col;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.Row;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorViewBase;
import com.ec.bpm.ext.ec.web.energyx.process_overview.ProcessInstanceViewScreen;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Val;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.serialization.JsonUtility;
import com.ec.bpm.util.ui.energyx.components.DateTimeColumn;
import com.ec.bpm.util.ui.energyx.components.LinkColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;
import com.ec.eccore.util.URLEncoder;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorView extends MonitorViewBase<Row> {
	
	public static final String ColProcessInsRef = "process_ins_ref";
	public static final String ColDate = "date";
	public static final String ColNodeTextPrefix = "node_text_";
	public static final String ColTagColorConfig = "viewer_tag_color_config";
	private Map<String, ViewerTagInfo> tags;
	private ValCollection<NodeRef, NodeConfig> nodes;
	private TableColumn processInsRefColumn;
	private DateTimeColumn daytimeColumn;
	private List<LinkColumn> nodeTagColumns;
	private String daytimeFormat;
	private TableColumn tagColorConfigColumn;
	private String defaultTag;
	private ZoneId clientTimeZone;
	
	public MonitorView (EcViewRef viewRef, 
			ValCollection<NodeRef, NodeConfig> nodeConfigs,
			ZoneId clientTimeZone) {
		super(viewRef, false);
		this.tags = new HashMap<>();
		this.nodes = nodeConfigs;
		this.clientTimeZone = clientTimeZone;
		// initTable must run before setDaytimeFormat, since it creates daytimeColumn; at that
		// point daytimeFormat is still null and is applied right after.
		initTable(table());
		setDaytimeFormat("yyyy-MM-dd'T'HH:mm:ss");
		pushData(new ArrayList<>());	
	}
	
	public void setDefaultTag (String defaultTag) {
		this.defaultTag = defaultTag;
	}
	
	public void setTag (ViewerTagInfo tag) {
		// Keyed by the tag's name, which toRow matches against Col.themeKey or the default tag; a
		// later tag with the same name replaces the earlier one.
		tags.put(tag.of().tagName(), tag);
	}
	
	public void setDaytimeFormat (String daytimeFormat) {
		this.daytimeFormat = daytimeFormat;
		daytimeColumn.withFormat(this.daytimeFormat);
	}
	
	@Override
	protected TableRow toRow(Row r) {
		TableRow row = new TableRow();
		// The hidden process reference cell is always left empty here.
		row.cells().add(processInsRefColumn.createCell(""));
		// TODO: Use the correct time zone?
		LocalDateTime dateTime = r.daytime().toLocalDateTime();
		TableCell daytimeCell = daytimeColumn.createCell(dateTime);
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(daytimeFormat);
		// For a Row with three process instances this yields "3 process(es) found on date "
		// followed by the daytime in the current format.
		daytimeCell.withVerificationText(r.processIns().size() + " process(es) found on date " 
						+ dateTimeFormatter.format(dateTime));
		row.cells().add(daytimeCell);
		
		List<String[]> colorConfigs = new LinkedList<String[]>();
		Set<String> addedConfigs = new HashSet<String>();
		for (int i = 0; i < nodeTagColumns.size(); i ++) {
			
			// A Row with fewer Cols than node columns gets the default-tag fallback for the
			// missing indexes; Cols beyond the last node column are ignored.
			Col col = (r.columns().size() > i ? r.columns().get(i) : null);
			TableCell cell;
			StringBuilder tagDescription = new StringBuilder();
			String tagName, tagDisplayText, tagColor, tagTextColor;
			
			if (col != null) {
		    	tagName = col.themeKey;
		    	ViewerTagInfo tag = tags.get(tagName);
		    	// With no registered tag for the theme key, the Col's own text is shown with empty
		    	// colors.
		    	if (tag == null) {
		    		tagDisplayText = col.text;
		    		tagColor = "";
		    		tagTextColor = "";
		    	} else {
		    		tagDisplayText = tag.properties().getStr("text").orElse("");
		    		tagColor = tag.properties().getStr("primary_color").orElse("");
		    		tagTextColor = tag.properties().getStr("text_color").orElse("");
		    		tagDescription.append(tag.description() + " ");
		    	}
		    	tagDescription.append("(Process instance: " + col.process.idStr() + ")");
		    	
		    	// The link opens the process instance screen, passing the Col's process reference
		    	// as URL-encoded JSON in the process_instance parameter.
		    	String processOverviewUrl = ScreenRegistry.getDefault().requireIdOf(ProcessInstanceViewScreen.class).toEcViewId();
		    	processOverviewUrl += "?process_instance=" + URLEncoder.encode(Refs.toJson(col.process));
		    	
				cell = nodeTagColumns.get(i).createCell(tagDisplayText, processOverviewUrl);
				
			} else {
				
				// No Col for this node: the cell shows the default tag's text without a link.
				tagName = defaultTag;
				ViewerTagInfo tag = tags.get(tagName);
				if (tag == null) {
		    		tagDisplayText = "";
		    		tagColor = "";
		    		tagTextColor = "";
		    	} else {
		    		tagDisplayText = tag.properties().getStr("text").orElse("");
		    		tagColor = tag.properties().getStr("primary_color").orElse("");
		    		tagTextColor = tag.properties().getStr("text_color").orElse("");
		    	}
				
				tagDescription.append("No node instance found");
				cell = nodeTagColumns.get(i).createCell(tagDisplayText);
			}
			
			cell.meta().set("bpmviewertag", tagName);
			cell.withVerificationText(tagDescription.toString());
			
			// Only the first occurrence of a tag name in a row adds an entry; for tags A, A, B
			// across three columns the JSON holds two triples, one for A and one for B.
			if (!addedConfigs.contains(tagName)) {
				colorConfigs.add(new String[] { tagName, tagColor, tagTextColor} );
				addedConfigs.add(tagName);
			}
			
			row.cells().add(cell);		
		}
		
		// Each entry is a [name, primary color, text color] triple.
		String colorConfigsJson = JsonUtility.toSimpleJson(colorConfigs.toArray());
		row.cells().add(tagColorConfigColumn.createCell(colorConfigsJson));
		
		return row;
	}

	@Override
	protected Row fromRow(TableRow row) {
		// Table rows are never converted back into Rows; this view only renders.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Column order is process reference, daytime, color config, then node columns named
	 * node_text_0, node_text_1 and so on, so node column i lines up with Row column i. Any tags
	 * already registered are discarded.
	 */
	protected void initTable (Table table) {
		table.columns().clear();
		tags = new HashMap<String, ViewerTagInfo>();
		nodeTagColumns = new ArrayList<LinkColumn>(nodes.size());
		
		tagColorConfigColumn = TableColumnFactory.createHidden(ColTagColorConfig);
		processInsRefColumn = TableColumnFactory.createHidden(ColProcessInsRef);
		daytimeColumn = TableColumnFactory.createDateTime(ColDate, "Daytime", daytimeFormat);
		daytimeColumn.withEditable(false);
		daytimeColumn.withWidth(120);
		
		table.addColumn(processInsRefColumn); 
		table.addColumn(daytimeColumn);
		table.addColumn(tagColorConfigColumn);
		
		int i = 0;
		
		for (Val<NodeRef, NodeConfig> n : nodes) {
			// The header is the node config's display_text if present, otherwise the node's name.
			LinkColumn nodeTagColumn = TableColumnFactory.createLink(ColNodeTextPrefix + i, 
					n.value().getAdditionalConfig().getStr("display_text").orElse(n.of().name()), 
					120);
			
			nodeTagColumns.add(nodeTagColumn);
			table.addColumn(nodeTagColumn);
			i++;
		}	
		
		// Applies the column order after all columns are added.
		table.refreshColumnOrder();
	}
}
