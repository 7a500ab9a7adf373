package com.ec.bpm.ext.ec.web.energyx.viewer_tags;

import com.ec.bpm.ext.ec.web.energyx.common.views.NameValueViewModel;

/** A property of a viewer tag: its name, the tag's value and the property's description. */
public class ViewerTagAttListViewModel extends NameValueViewModel {

    private final String description;

    public ViewerTagAttListViewModel(String name, String value, String description) {
        super(name, value);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
