/*
 * A view exception raised when a screen model cannot load its data; the constructors build a
 * default message from the model's runtime class name.
 */
package com.ec.bpm.ext.ec.web.energyx.common;

import com.ec.bpm.infrastructure.web.ViewException;
import com.ec.bpm.util.Strings;

/**
 * Indicates that the requested data could not be loaded.
 */
@Deprecated
public class CannotLoadData extends ViewException {
    /**
     * The model must not be null, because its class name is read for the message.
     */
    public CannotLoadData(ECModel model) {
        this(model, null, null);
    }

    /**
     * This constructor never takes a custom message.
     */
    public CannotLoadData(ECModel model, Throwable cause) {
        super(String.format("Cannot load data for screen model '%s'. ", model.getClass().getName()),
             null,
             cause);
    }

    public CannotLoadData(ECModel model, String message, Throwable cause) {
        super(
                Strings.nullDef(message, String.format("Cannot load data for screen model '%s'. ", model.getClass().getName())),
                null,
                cause);
    }
}
