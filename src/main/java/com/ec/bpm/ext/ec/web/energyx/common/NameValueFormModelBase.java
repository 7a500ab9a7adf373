package com.ec.bpm.ext.ec.web.energyx.common;

import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ValueState;
import com.ec.bpm.util.ui.energyx.ViewType;
import com.ec.bpm.util.ui.energyx.components.Form;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;
import com.ec.eccore.view.web.ViewEventException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.dom4j.Document;

/**
 * Screen model where for each item, the data is represented in name-value pairs. The screen shows multiple
 * {@link FormGroup}, each with a title.
 * 
 * @param T
 *            - item type.
 */
@Deprecated
public abstract class NameValueFormModelBase<T> extends ECModel<FormGroup> {
    /**
     * Used as the default for the field width, popup width and popup height, which all come from
     * getDefaultColumnLength.
     */
    public final static int DefaultValueColumnWidth = 280;
    /**
     * Fixed for every field. No setter changes it.
     */
    public final static int DefaultLabelWidth = 150;
    
    protected static final Logger log = Logger.getLogger(NameValueFormModelBase.class);
    
    /**
     * Property name of the placeholder field added to groups that have no visible field.
     */
    private static final String PropertyName_NoItemAvailable = "$no_item_available_label$";
    private static final String ObjectClassName = "JBPM_VARIABLES";
    /**
     * Field value format configuration.
     */
    private boolean autoWrap;
    private int columnLength;
    private boolean isReadOnly;
    private boolean isLabelEnabled;
    private List<GroupRendererFactory> groups;

    public void setIsLabelEnabled(boolean isLabelEnabled) {
		this.isLabelEnabled = isLabelEnabled;
	}

	public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    protected abstract void configGroups(T item);

    public boolean isAutoWrap() {
        return autoWrap;
    }

    public void setAutoWrap(boolean autoWrap) {
        this.autoWrap = autoWrap;
    }

    public int getDefaultColumnLength() {
        return columnLength;
    }

    public void setColumnLength(int columnLength) {
        this.columnLength = columnLength;
    }

    @Override
    protected void config() {}

    /**
     * Each configured group becomes one item, so the inherited items list holds FormGroups.
     * configGroups adds groups to the list kept by this instance.
     */
    @Override
    protected final List<FormGroup> loadItems() throws Exception {
        T item = getItem();
        configGroups(item);
        List<FormGroup> items = new ArrayList<>(this.groups.size());

        for (GroupRendererFactory factory : this.groups) {
            items.add(factory.getGroup(item));
        }

        return items;
    }

    /**
     * Configure text field.
     *
     */
    public final class FieldRendererFactory {
        String name;
        Function<T, Object> valueResolver;
        Consumer<FormField> decorator;

        public FieldRendererFactory(String name, Consumer<FormField> decorator, Function<T, Object> valueResolver) {
            this.name = name;
            // The getters are read when a field is built, not here. Setters called before
            // loadItems builds the fields still take effect.
            this.decorator = new Consumer<FormField>() {
                public void accept(FormField renderer) {
                    renderer.setWidth(getDefaultColumnLength()).setLabelWidth(DefaultLabelWidth).setAutoWrap(isAutoWrap())
                            .setEditable(!isReadOnly()).setPopupWidth(getDefaultColumnLength())
                            .setPopupHeight(getDefaultColumnLength()).setIsLabelVisible(isLabelEnabled());
                }
            };

            if (decorator != null) {
                // Runs after the defaults, so the caller's decorator overrides width, editability
                // and the other defaults.
                this.decorator = this.decorator.andThen(decorator);
            }

            this.valueResolver = valueResolver;
        }

        public FormField getField(T item) {
            Object value = valueResolver.apply(item);
            String valueStr = Strings.toString(value, "");

            FormField field = new FormField(name, valueStr, new EcPresentationMeta());
            // The popup shows the same text as the value, with "" for a null value.
            field.setPopupText(valueStr);
            decorator.accept(field);

            return field;
        }
    }
    
    /**
     * Each group is a form. In the model there can be more forms. Each form is created by using the
     * {@link GroupRendererFactory} class.
     */
    public final class GroupRendererFactory {
        EcPresentationMeta basicMeta;
        Consumer<FormGroup> groupDecorator;
        List<FieldRendererFactory> fields;
        int idx;

        /**
         * idx is 1-based and serves as both the group id and its row. The column is always 1.
         */
        public GroupRendererFactory(int idx, String name, Consumer<FormGroup> groupDecorator) {
            this.idx = idx;
            this.groupDecorator = new Consumer<FormGroup>() {
                public void accept(FormGroup renderer) {
                    renderer.withName(name).withId(idx).withColumn(1).withLabel(name).withRow(idx);
                }
            };

            if (groupDecorator != null) {
                // Runs after the name, id, row and label settings, so the caller can override
                // them.
                this.groupDecorator = this.groupDecorator.andThen(groupDecorator);
            }

            this.fields = new LinkedList<>();
            this.basicMeta = new EcPresentationMeta();
        }

        public FormGroup getGroup(T item) {
            // define the form for the current item
            FormGroup group = new FormGroup(-1, null, basicMeta);

            // configure the form
            groupDecorator.accept(group);

            boolean hasVisibleField = false;
            // Counts fields from 1 in insertion order, hidden ones included, and is passed to
            // getRow for each field.
            int rowIdx = 1;

            for (FieldRendererFactory fc : fields) {
                FormField f = fc.getField(item);
                f.setRow(f.additionalMeta.getRow(rowIdx++));

                group.fields().add(f);
                hasVisibleField = hasVisibleField || f.isVisible();
            }

            // This also applies when the group has no fields at all. The group then shows a single
            // label-only placeholder.
            if (!hasVisibleField) {
                FormField f = new FormField(PropertyName_NoItemAvailable, getNoItemAvailableText(),
                        new EcPresentationMeta().setLabel("").setViewType(ViewType.Label));
                f.setIsLabelVisible(false);

                group.fields().add(f);
            }

            return group;
        }

        /**
         * Add new field.
         * 
         * @param name
         *            - field name.
         * @param decorator
         *            - method that will decorate the field.
         * @param valueResolver
         *            - method that will resolve the field value.
         * @return instance of {@link GroupRendererFactory}.
         */
        public GroupRendererFactory addField(String name, Consumer<FormField> decorator,
                Function<T, Object> valueResolver) {
            FieldRendererFactory conf = new FieldRendererFactory(name, decorator, valueResolver);
            fields.add(conf);

            return this;
        }

        /**
         * Add field with static value.
         * 
         * @param name
         *            - field name.
         * @param decorator
         *            - method that will decorate the field.
         * @param value
         *            - field static value.
         * @return instance of {@link GroupRendererFactory}.
         */
        public GroupRendererFactory addField(String name, Consumer<FormField> decorator, Object value) {
            // Returns the same object for every item.
            Function<T, Object> staticValue = new Function<T, Object>() {
                @Override
                public Object apply(T t) {
                    return value;
                }
            };

            return addField(name, decorator, staticValue);
        }

        /**
         * Add field whose value is the item itself.
         * 
         * @param name
         *            - field name.
         * @param decorator
         *            - method that will decorate the field.
         * @return instance of {@link GroupRendererFactory}.
         */
        public GroupRendererFactory addField(String name, Consumer<FormField> decorator) {
            Function<T, Object> itself = t -> {
                return t;
            };

            return addField(name, decorator, itself);
        }
    }

    /**
     * Add new group to form.
     * 
     * @return instance of {@link GroupRendererFactory} for field configuration.
     */
    protected GroupRendererFactory newGroup() {
        // The default label follows the group's 1-based position. For example, with two groups
        // already present the new one is "group3".
        return newGroup("group" + (groups.size() + 1), null);
    }
    
    /**
     * Add new group with specific name to form.
     * @param label - group label.
     * @return instance of {@link GroupRendererFactory} for field configuration.
     */
    protected GroupRendererFactory newGroup(String label) {
        return newGroup(label, null);
    }
    
    /**
     * Add new group with specific name to form.
     * 
     * @param label
     *            - group label.
     * @param decorator
     *            - decorate group
     * @return instance of {@link GroupRendererFactory} for field configuration.
     */
    protected GroupRendererFactory newGroup(String label, Consumer<FormGroup> decorator) {
        // The index is taken before the add, so the first group gets 1.
        GroupRendererFactory group = new GroupRendererFactory(groups.size() + 1, label, decorator);
        groups.add(group);

        return group;
    }

    protected abstract T getItem() throws Exception;

    @Override
    public Document toDocument() throws ViewEventException {
        Form form = new Form(ObjectClassName, ValueState.Normal);
        form.groups().addAll(items());

        try {
            form.beforeRendering();
            return form.renderDocument();
        } catch (Exception e) {
            // Wraps any rendering failure and keeps its message.
            throw new ViewEventException(e.getMessage(), e);
        }
    }
    
    private String getNoItemAvailableText() {
        return "(Not available)";
    }
    
    public boolean isLabelEnabled() {
		return isLabelEnabled;
	}

	public NameValueFormModelBase() {
        // configure defaults
        setColumnLength(DefaultValueColumnWidth);
        // Created here so that newGroup can be called from configGroups.
        groups = new LinkedList<>();
    }
}
