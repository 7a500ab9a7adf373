/*
 * Renders EventLogData as a form with one group per named item and one field per variable, and
 * reads such a form back into a new EventLogData. fillForm names each field "<group>-<variable>",
 * and fromForm relies on that prefix to recover the variable names, so both methods must keep the
 * same naming. Items appear in case-insensitive name order, and empty items and hidden variables
 * are left out. A single label group stands in when nothing is shown.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.model.var.VariableName;
import com.ec.bpm.domain.process.read.EventLogData;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.FormViewBase;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.StreamSupport;

public class EventLogDataView extends FormViewBase<EventLogData>
{
    public EventLogDataView(EcViewRef of)
    {
        super(of);
    }

    public EventLogDataView(EcViewRef of, EventLogData model)
    {
        super(of, model);
    }

    @Override
    protected void initComponents()
    {
        // No fields are created here; groups and fields are added per item in fillForm.
        super.initComponents();
    }

    @Override
    protected EventLogData fromForm()
    {
        EventLogData model = new EventLogData();

        for(FormGroup g : form().groups())
        {
            Map<String, Object> data = new HashMap<>();

            for(FormField f : g.fields())
            {
                // Drops the group name and the dash that fillForm put in front, so field
                // "inputs-amount" in group "inputs" is stored under "amount".
                data.put(f.name().substring(g.name().length() + 1), f.value());
            }

            model.set(g.name(), data);
        }

        return model;
    }

    @Override
    protected void fillForm(EventLogData item)
    {
        String[] itemNames = item.getItemNames();

        Arrays.sort(itemNames, String.CASE_INSENSITIVE_ORDER);

        boolean itemAdded = false;

        for(String g : itemNames)
        {
            PropertyAccessor items = item.get(g);

            // Items without any variables get no group at all.
            if(items.size() == 0)
            {
                continue;
            }

            FormGroup itemGroup = form().addGroup(g);

            StreamSupport.stream(items.names().spliterator(), false)
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .filter(v -> !VariableName.isInternal(v)
                            && !"initiator".equals(v))
                    .forEachOrdered(v -> {
                        FormField f = itemGroup.addField(g + "-" + v, Strings.toString(items.get(v).orElse(""), ""));
                        f.setLabel(v);
                        f.setWidth(270);
                        f.setAutoWrap(true);
                    });

            // Stays true once any group has a field, so the placeholder below appears only when
            // every group is empty.
            itemAdded |= itemGroup.fields().size() > 0;
        }

        if(!itemAdded)
        {
            form()
                    .addGroup("no_item")
                    .addField("no_item_field", "No data available for this log")
                    .setIsLabelVisible(false)
                    .setAdditionalMeta(
                            new EcPresentationMeta()
                                    .setViewType(ViewType.Label));
        }
    }
}
