package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.EcDaoViewControllerProvider;
import com.ec.bpm.util.Guard;

/**
 * View model for an EcDaoViewControllerProvider.
 */
public class EcDaoViewControllerProviderConfigViewModel {
    private String queryXmlPath;
    private String layoutXmlPath;

    /**
     * Creates a model without values.
     */
    public EcDaoViewControllerProviderConfigViewModel() {
    }

    /**
     * Initializes this object to the given values.
     */
    public EcDaoViewControllerProviderConfigViewModel(String queryXmlPath, String layoutXmlPath) {
        this.queryXmlPath = queryXmlPath;
        this.layoutXmlPath = layoutXmlPath;
    }

    /**
     * Returns the query XML path.
     */
    public String getQueryXmlPath() {
        return queryXmlPath;
    }

    /**
     * Sets the query XML path.
     */
    public void setQueryXmlPath(String queryXmlPath) {
        this.queryXmlPath = queryXmlPath;
    }

    /**
     * Returns the layout XML path.
     */
    public String getLayoutXmlPath() {
        return layoutXmlPath;
    }

    /**
     * Sets the layout XML path.
     */
    public void setLayoutXmlPath(String layoutXmlPath) {
        this.layoutXmlPath = layoutXmlPath;
    }

    /**
     * Applies this models definition to the given data view controller
     * provider.
     */
    public void apply(EcDaoViewControllerProvider provider) {
        Guard.argNotNull("provider", provider);
        provider.setQueryXmlPath(queryXmlPath);
        provider.setLayoutXmlPath(layoutXmlPath);
    }

    public static EcDaoViewControllerProviderConfigViewModel ofProvider(EcDaoViewControllerProvider provider) {
        Guard.argNotNull("provider", provider);
        return new EcDaoViewControllerProviderConfigViewModel(provider.queryXmlPath(), provider.layoutXmlPath());
    }

    public static EcDaoViewControllerProviderConfigViewModel empty() {
        return new EcDaoViewControllerProviderConfigViewModel("", "");
    }
}
