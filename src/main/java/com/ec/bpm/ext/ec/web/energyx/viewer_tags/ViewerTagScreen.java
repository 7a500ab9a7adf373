/*
 * Builds the viewer tag screen at its path from two screenlets: a tag list and a tag attribute
 * list. The attribute screenlet gets its TagParam from an ObjectRetrieveArg, which reads the value
 * in the list view's name column from the tag_list screenlet.
 */
package com.ec.bpm.ext.ec.web.energyx.viewer_tags;

import com.ec.bpm.ec.web.energyx.ControllerParameterMappingBuilder;
import com.ec.bpm.ec.web.energyx.EcScreen;
import com.ec.bpm.ec.web.energyx.EcScreenRef;
import com.ec.bpm.ec.web.energyx.ObjectRetrieveArg;
import com.ec.bpm.ec.web.energyx.ScreenPath;
import com.ec.bpm.ec.web.energyx.ScreenletInfo;
import com.ec.bpm.ec.web.energyx.ViewScreenletInfo;

import java.util.Arrays;
import java.util.Collection;

/**
 * 1/ Tags table
 * 2/ Attributes table
 */
@ScreenPath(value = "/com.ec.bpm.ext.ec.web/viewer_tag")
public class ViewerTagScreen extends EcScreen {
    public ViewerTagScreen(EcScreenRef ref) {
        super(ref);
    }

    @Override
    protected Collection<ScreenletInfo> getScreenlets() {
        // Both the second id of tag_attributes and the ObjectRetrieveArg source point at tag_list,
        // so they must match the first screenlet's id.
        return Arrays.asList(
            ViewScreenletInfo.of("tag_list", ViewerTagListViewController.class),
            ViewScreenletInfo.of(
                    "tag_attributes", "tag_list",
                    ViewerTagAttListViewController.class,
                    ControllerParameterMappingBuilder.create()
                            .withMapping(
                                    ViewerTagAttListViewController.TagParam,
                                    new ObjectRetrieveArg("tag_list", ViewerTagListView.NameCol))
                            .get()
        ));
    }


}
