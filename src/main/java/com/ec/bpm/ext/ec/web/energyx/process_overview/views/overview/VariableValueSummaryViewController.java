/*
 * Builds a sorted summary of the variable values held by a set of process objects and pushes it to
 * a view. When a LoadView arrives, the process objects are read from a JSON request parameter.
 * Their variable values, label and description metadata, and data-holder relations are queried.
 * Each variable then becomes either a normal item or a data-holder item, and every data-holder
 * value is also added to a leading "All Data" group item. Private helpers derive the type, summary
 * text and item count of a holder value. The handler returns ViewModelUpdated and ViewLoaded
 * events.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.dataset.DataSetDesc;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.domain.process.read.queries.GetVariableInstanceValues;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.RefCollections;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.Val;
import com.ec.bpm.util.ValCollection;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VariableValueSummaryViewController extends EcController {
    /**
     * Request parameter whose value is a JSON-encoded collection of process object refs.
     */
    public static final String ArgProcessObjectsRef = "process_objects";

    /**
     * Sort rank per item type, where lower sorts first: the group comes first, and data holders
     * and normal variables share rank 2, so they are ordered by display text.
     */
    private static final Map<String, Integer> itemTypePriority = Maps.build(
            VariableValueSummaryViewModel.DataHolderGroup, 1,
            VariableValueSummaryViewModel.DataHolder, 2,
            VariableValueSummaryViewModel.NormalVariable, 2);

    public VariableValueSummaryViewController(Request request) {
        super(request);
    }

    @Override
    public View createView() {
        return new VariableValueSummaryView((EcViewRef)request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView loadView) {
        String procObjsJson = request().getParameters().requireStr(ArgProcessObjectsRef);
        RefCollection procObjs = RefCollections.fromJson(procObjsJson);
        
        // Query process variable values
        IQueryService queryService = scope().services().require(IQueryService.class);
        IMetaStore metaStore = scope().services().require(IMetaStore.class);
        IRelationStore relationStore = scope().services().require(IRelationStore.class);

        ValCollection<VariableInstanceRef, Object> varsValue = queryService.query(GetVariableInstanceValues.byOwner(procObjs));
        
        // Query process variable display meta data 
        Map<Ref, PropertyAccessor> varsMeta = metaStore.get(
                varsValue.refs(),
                "ecbpm.domain.process.label", "ecbpm.domain.process.description");
        

        // Get all data holder variable roles
        ObjCollection<Relation> holdersRel = relationStore.get(procObjs, "ecbpm.domain.process.data_holder_var");
        // Gathers every variable ref named in a data_holder_var relation of the selected objects,
        // and a set removes any duplicates; these variables get holder items instead of normal
        // ones.
        Set<Ref> varsAsHolder = new HashSet<>(7);
        holdersRel.forEach(rel -> {
            varsAsHolder.addAll(rel.related());
        });
        
        List<VariableValueSummaryViewModel> model = new LinkedList<>();
        // The group item starts with an empty collection, which the loop fills with each holder
        // variable; its summary is only set once the loop has finished.
        VariableValueSummaryViewModel allDataModelItem = VariableValueSummaryViewModel.createForDataHolderGroup(
                "All Data", "Lists all data items found in the selected object", "", 
                ValCollection.empty());
        // Running total of items over all holder values, taken from dataItemSizeOf.
        int allItemSize = 0;
        model.add(allDataModelItem);
        for (int i=0;i<varsValue.size();++i) {
            Val<VariableInstanceRef, Object> variable = varsValue.get(i);
            PropertyAccessor meta = varsMeta.get(variable.of());
            // When metadata is missing, or has no label, the display text is null.
            String varDisplayText = meta == null ? null : meta.getStr("ecbpm.domain.process.label").orElse(null);
            String varDescription = meta == null ? null : meta.getStr("ecbpm.domain.process.description").orElse(null);
            if (!varsAsHolder.contains(variable.of())) {
                // Normal variables without a label are left out of the model entirely; their
                // summary is the value's toString.
                if (varDisplayText != null) {
                    model.add(
                            VariableValueSummaryViewModel.createForNormal(
                                    varDisplayText, varDescription, 
                                    variable.value().toString(), variable.of(), variable.value()));
                }
            } else {
                String summary = dataSummaryOf(variable.value());
                String dataType = dataTypeOf(variable.value());
                allItemSize+=dataItemSizeOf(variable.value());
                allDataModelItem.variables().add(variable.of(), variable.value());
                variable.of().copyWithName(varDisplayText);
                // If the label is null or empty, the ref's own name is used as the display text.
                model.add(VariableValueSummaryViewModel.createForDataHolder(
                        Strings.emptyDef(varDisplayText, variable.of().name()), varDescription, 
                        summary, variable.of(), variable.value(), dataType));
            }
        }

        // Example: one DataSetRef holder and one holder with a 3-element list give "2 variables, 4
        // items".
        allDataModelItem.setSummary(allDataModelItem.variables().size()+" variables, "+allItemSize+" items");
        
        // Items with equal rank compare by displayText ascending; otherwise the lower rank goes
        // first, which keeps "All Data" at the top.
        model.sort((i1, i2) -> {
            Integer i1Priority = itemTypePriority.get(i1.type());
            Integer i2Priority = itemTypePriority.get(i2.type());
            if (i1Priority == i2Priority) {
                return i1.displayText().compareTo(i2.displayText());
            }
            return i1Priority.compareTo(i2Priority);
        });
        
        // The same model list is pushed into a new view and also sent in ViewModelUpdated for the
        // requested view ref.
        View view = createView();
        view.pushData(model);
        
        return Arrays.asList(
                new ViewModelUpdated(requestedViewRef(), model),
                new ViewLoaded(view));
    }

    /**
     * DataSetRef and DataSetDesc both count as a single document and any Collection counts as a
     * document collection; any other value stays Unknown.
     */
    private String dataTypeOf(Object value) {
        String result = VariableValueSummaryViewModel.Unknown;
        if (value instanceof DataSetRef) {
            result = VariableValueSummaryViewModel.SingleDocument;
        } else if (value instanceof DataSetDesc) {
            result = VariableValueSummaryViewModel.SingleDocument;
        } else if (value instanceof Collection) {
            result = VariableValueSummaryViewModel.DocumentCollection;
        }
        return result;
    }
    
    /**
     * A DataSetRef gives "refType - refId". A DataSetDesc gives its subject, or its ref's type and
     * id when the subject is empty. A Collection gives "N items", e.g. "3 items", and anything
     * else gives fixed text.
     */
    private String dataSummaryOf(Object value) {
        String summary;
        if (value instanceof DataSetRef) {
            DataSetRef dataSetRef = (DataSetRef)value;
            summary = dataSetRef.refType() + " - " + dataSetRef.refId();
        } else if (value instanceof DataSetDesc) {
            DataSetDesc dataSetDesc = (DataSetDesc)value;
            summary = Strings.emptyDef(
                    dataSetDesc.subject(), 
                    dataSetDesc.of().refType() + " - " + dataSetDesc.of().refId());
        } else if (value instanceof Collection) {
            summary = ((Collection)value).size() + " items";
        } else {
            summary = "Unknown data type";
        }
        return summary;
    }
    
    /**
     * Counts one per single data set and the element count for a collection, so 3 for a 3-element
     * list; other values add nothing to the "All Data" total.
     */
    private int dataItemSizeOf(Object value) {
        if (value instanceof DataSetRef || value instanceof DataSetDesc) {
            return 1;
        } else if (value instanceof Collection) {
            return ((Collection)value).size();
        }
        return 0;
    }
}
