package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.util.Path;

/** A node offered by the node popup: its definition path (root process first) and its display name. */
public class NodeNameListViewModel {

    private Path<?> nodePath;
    private String name;

    public NodeNameListViewModel() {
    }

    public NodeNameListViewModel(Path<?> nodePath, String name) {
        this.nodePath = nodePath;
        this.name = name;
    }

    public Path<?> getNodePath() {
        return nodePath;
    }

    public void setNodePath(Path<?> nodePath) {
        this.nodePath = nodePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
