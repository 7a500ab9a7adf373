package com.ec.bpm.ext.ec.web.energyx.common;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.web.IModel;
import com.ec.bpm.util.LetterCase;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;
import com.ec.eccore.controller.event.ViewEvent;
import com.ec.eccore.model.AbstractWebModel;
import com.ec.eccore.model.DocumentModel;
import com.ec.eccore.model.WebModelInitException;
import com.ec.eccore.util.xml.XMLFormatHelper;
import com.ec.eccore.util.xml.XMLResolveArgs;
import com.ec.eccore.view.web.ViewEventException;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Screen model.
 * 
 * @param T
 *            - type of item manipulated.
 */
@Deprecated
public abstract class ECModel<T> extends AbstractWebModel implements DocumentModel, IModel<T> {
    /**
     * Container.
     */
    private Container runtimeContainer;
    /**
     * Model parameters
     */
    private PropertyAccessor parameters = PropertyAccessor.empty();

    /**
     * Set only by init. It is null before init and an empty list if loadItems returned null.
     */
    private List<T> items;
    /**
     * Insertion order fixes the column order in both the class descriptor and every row. Re-adding
     * a name replaces its config but keeps its first position.
     */
    private LinkedHashMap<String, ColumnConfig> columnConfigs = new LinkedHashMap<>();

    /**
     * metaDecorator shapes the class-level property once per column. The optional metaResolver
     * adds per-item meta to each row. valueResolver yields the cell value for each item.
     */
    private class ColumnConfig {
        String name;
        Consumer<EcPresentationMeta> metaDecorator;
        Function<T, EcPresentationMeta> metaResolver;
        Function<T, Object> valueResolver;

        public ColumnConfig(String name, Consumer<EcPresentationMeta> metaDecorator,
                Function<T, EcPresentationMeta> metaResolver, Function<T, Object> valueResolver) {
            this.name = name;
            this.metaDecorator = metaDecorator;
            this.metaResolver = metaResolver;
            this.valueResolver = valueResolver;
        }
    }

    /**
     * The event caller user.
     */
    private UserPrincipal currentUser;

    /**
     * Runs inside init after the parameters are collected and cleaned, so subclasses can read
     * parameters() here while registering columns.
     */
    protected abstract void config();

    /**
     * Any exception thrown here reaches the caller as CannotLoadData.
     */
    protected abstract List<T> loadItems() throws Exception;

    /**
     * Prefixes ECBPM_ to a form of the simple class name. The class element and every object
     * element use this same name, so they stay matched.
     */
    protected String getDataClassName() {
        return "ECBPM_" + Strings.toDelimiterSeparated(getClass().getSimpleName(), "_", LetterCase.Upper);
    }

    /**
     * Models get their data through init and loadItems, not through this method.
     */
    public void load(Container container) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Only valid after init, because Collections.unmodifiableList throws on the null list that
     * exists before init.
     */
    public List<T> items() {
        return Collections.unmodifiableList(items);
    }

    /**
     * If no runtime container has been set, a container is required from ContainerManager by a
     * fixed id.
     */
    public final Container container() {
        return runtimeContainer == null
                ? ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000"))
                : runtimeContainer;
    }

    public final ISandbox sandbox() {
        return container() == null ? null : container().sandbox().get();
    }

    public final void setRuntimeContainer(Container runtimeContainer) {
        this.runtimeContainer = runtimeContainer;
    }

    protected UserPrincipal currentUser() {
        return currentUser;
    }

    /**
     * The order matters: the arguments must exist before config reads them, and the columns must
     * be registered before rows are rendered.
     */
    @Override
    public final void init(ViewEvent viewEvent) throws WebModelInitException {
        super.init(viewEvent);

        // resolve model arguments
        collectArgs(viewEvent);

        // remove empty parameters
        parameters().removeEmptyItems();

        // user configuration
        config();

        try {
            items = loadItems();
        } catch (Exception e) {
            // Both a null result and an empty Optional leave message null, so CannotLoadData falls
            // back to its class-name text.
            Optional<ExceptionDoc> exDoc = ExceptionDoc.find(e);
            String message = null;
            if (exDoc != null && exDoc.isPresent()) {
                message = exDoc.get().toString();
            }

            throw new CannotLoadData(this, message, e);
        }

        if (items == null) {
            items = Collections.emptyList();
        }
    }

    /**
     * Resolve all arguments given by the deployer.
     * 
     * @param viewEvent
     */
    private void collectArgs(ViewEvent viewEvent) {
        XMLResolveArgs xmlResolveArgs = new XMLResolveArgs();
        Element modelConfig = getConfiguration();

        // Only the principal's name is copied into a new UserPrincipal. currentUser stays null
        // when the event has no user.
        if (viewEvent.getUserPrincipal() != null) {
            currentUser = new UserPrincipal(viewEvent.getUserPrincipal().getName());
        }

        if (modelConfig != null) {
            // Each "arg" child becomes a parameter keyed by its name attribute, with the value
            // resolved against the triggering event.
            Iterator<Node> i = modelConfig.selectNodes("arg").iterator();
            while (i.hasNext()) {
                Element e = (Element) i.next();
                setParameter(e.attributeValue("name"), xmlResolveArgs.resolveArgumentValue(e, viewEvent));
            }
        }
    }

    protected void addColumn(String name, Consumer<EcPresentationMeta> metaDecorator,
            Function<T, EcPresentationMeta> metaResolver, Function<T, Object> valueResolver) {
        columnConfigs.put(name, new ColumnConfig(name, metaDecorator, metaResolver, valueResolver));
    }

    /**
     * The decorator marks the column view-hidden in the class descriptor. With no metaResolver,
     * the rows carry only the value.
     */
    protected void addHiddenColumn(String name, Function<T, Object> valueResolver) {
        ColumnConfig config = new ColumnConfig(name, new Consumer<EcPresentationMeta>() {
            @Override
            public void accept(EcPresentationMeta meta) {
                meta.setViewHidden(true);
            }
        }, null, valueResolver);
        columnConfigs.put(name, config);
    }

    /**
     * Process event to render to new screen content.
     */
    public final ScreenDom toDom() throws ViewEventException {
        ScreenDom screenDom = new ScreenDom();
        // The whole document is built first and then loaded into the ScreenDom.
        screenDom.load(toDocument());

        return screenDom;
    }

    /**
     * Get the screen definition as XML format.
     */
    public final String toXml() throws ViewEventException {
        try {
            return XMLFormatHelper.toXml(toDocument());
        } catch (IOException e) {
            // Only the serialization step can raise IOException here. It is rethrown as
            // ViewEventException.
            throw new ViewEventException("Error parsing document", e);
        }
    }

    public Document toDocument() throws ViewEventException {
        XMLFormatHelper xml = new XMLFormatHelper();
        xml.createDocument();

        // create data modifier descriptor for the root class
        Element classEl = xml.createClass(getDataClassName());

        this.applyAttributeMeta(classEl);

        // each item represents a row
        for (T item : items) {
            // Every row is emitted with the state "unchanged".
            Element jbpmObject = xml.createObject(getDataClassName(), "unchanged");
            applyItem(item, jbpmObject);
        }

        return xml.getDocument();
    }

    private void applyItem(T item, Element jbpmObject) {
        for (Map.Entry<String, ColumnConfig> config : columnConfigs.entrySet()) {
            ColumnConfig c = config.getValue();
            Element e = jbpmObject.addElement("property");
            e.addAttribute("name", c.name);

            // set value
            e.addAttribute("datavalue", Strings.toString(c.valueResolver.apply(item), ""));

            // Per-item meta is applied on top of the datavalue attribute, and only when a resolver
            // was registered.
            if (c.metaResolver != null) {
                EcPresentationMeta meta = c.metaResolver.apply(item);
                meta.apply(e);
            }
        }
    }

    private void applyAttributeMeta(Element cl) {
        for (Map.Entry<String, ColumnConfig> config : columnConfigs.entrySet()) {
            ColumnConfig c = config.getValue();
            Element elem = cl.addElement("property");
            EcPresentationMeta meta = new EcPresentationMeta();
            meta.setName(c.name);

            // name of the attribute
            elem.addAttribute("name", c.name);

            // let the user set some presentation properties
            c.metaDecorator.accept(meta);

            // set designer meta
            meta.apply(elem);
        }
    }

    /**
     * Get model parameter. Not supported.
     * @param name
     */
    @Deprecated
    public final Object getParameter(String name) {
        // Always throws. Read values through parameters() instead.
        throw new UnsupportedOperationException();
    }

    /**
     * Set model parameter.
     * @param name
     * @param value
     */
    public final void setParameter(String name, Object value) {
        // Values set here may still be dropped, because init removes empty items right after
        // collecting the arguments.
        parameters.set(name, value);
    }

    public final PropertyAccessor parameters() {
        return parameters;
    }
}
