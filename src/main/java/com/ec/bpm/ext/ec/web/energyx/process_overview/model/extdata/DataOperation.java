/*
 * Shared base for configurable operations on a data view. It holds expression-valued parameters
 * and a pluggable extractor that turns the current view scope and operation context into the
 * variables those expressions are resolved against. Subclasses call getResolverVars in perform,
 * and resolveAttributes uses the same variables to produce the final description and display text.
 * getConfig and config flatten priority, description and each parameter into one property map and
 * read them back, with parameters stored under keys prefixed "parameters:".
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata;

import com.ec.bpm.ec.web.energyx.EcViewOperation;
import com.ec.bpm.infrastructure.web.ViewOperationContext;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.expression.ExpressionResolver;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.config.GeneralConfiguration;
import com.ec.bpm.util.model.config.IConfigurable;

import java.util.function.Function;

public abstract class DataOperation extends EcViewOperation implements IConfigurable<GeneralConfiguration> {
    /**
     * Extractor for context, will not be serialized
     */
    private Function<Pair<ViewScope, ViewOperationContext>, PropertyAccessor> contextPropertyExtractor;

    /**
     * Starts as an empty accessor rather than null, so parameters() and getConfig work before any
     * configuration.
     */
    private PropertyAccessor parameters = PropertyAccessor.empty();

    public DataOperation(String name) {
        super(name);
    }

    /**
     * Does nothing when no extractor is set, whereas getResolverVars would throw. When it runs, it
     * overwrites the description and display text with their resolved values. The original
     * expressions are then gone, and a later getConfig exports the resolved description.
     */
    public void resolveAttributes(ViewScope scope, ViewOperationContext context) {
        if (this.contextPropertyExtractor != null) {
            PropertyAccessor resolverVars = getResolverVars(scope, context);
            ExpressionResolver resolver = new ExpressionResolver();
            String description = resolver.resolveAsString(scope, description(), resolverVars, null);
            String displayText = resolver.resolveAsString(scope, displayText(), resolverVars, null);

            setDescription(description);
            setDisplayText(displayText);
        }
    }

    public Function<Pair<ViewScope, ViewOperationContext>, PropertyAccessor> contextPropertyExtractor() {
        return this.contextPropertyExtractor;
    }

    public void setContextPropertyExtractor(Function<Pair<ViewScope, ViewOperationContext>, PropertyAccessor> contextPropertyExtractor) {
        this.contextPropertyExtractor = contextPropertyExtractor;
    }

    public PropertyAccessor parameters() {
        return this.parameters;
    }

    /**
     * Applies the extractor to a fresh pair of scope and context on each call; no variables are
     * kept between calls.
     */
    protected PropertyAccessor getResolverVars(ViewScope scope, ViewOperationContext context) {
        if (this.contextPropertyExtractor == null)
            throw new IllegalStateException("Missing value on required attribute 'contextPropertyExtractor'");

        return this.contextPropertyExtractor.apply(new Pair<>(scope, context));
    }

    @Override
    public GeneralConfiguration getConfig() {
        // Only priority, under "order", and the description are exported here; the display text is
        // not.
        GeneralConfiguration config = new GeneralConfiguration(Maps.build(
                "order", priority(),
                "description", description()));

        //foreach parameter export => set via properties
        this.parameters.forEach(p -> config.properties().set("parameters:"+p.first(), p.second()));

        return config;
    }

    @Override
    public void config(GeneralConfiguration config) {
        // A null or empty config leaves every field as it was, including the existing parameters.
        if (config == null || config.properties().isEmpty())
            return;

        setDescription(config.properties().getStr("description").orElse(null));
        // A missing order falls back to 0, while a missing description becomes null.
        setPriority(config.properties().getInt("order").orElse(0));

        //foreach property on path parameter import => via properties
        PropertyAccessor parameters = config.properties().filter("parameters:", false);
        // Writes into the existing accessor instead of replacing it with the filtered one.
        this.parameters.setAll(parameters);
    }
}
