/*
 * Mutable holder for one data entry shown in the process overview: its subject, source URI, the
 * variable holding it, a data-set type and a content type. It is filled either through the full
 * constructor or through the no-argument constructor and setters, which leaves every field null
 * until set. Getters carry the bare field name, without a get prefix.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.model.dataset.ContentType;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;

import java.net.URI;

public class DataListViewModel {
    // URL
    private URI source;
    // Subject of data
    private String subject;
    // Variable holding data
    private VariableInstanceRef variable;
    // DataSet type
    private String dataSetType; 

    /**
     * Content type of the data; set only by the full constructor or setContentType.
     */
    private ContentType contentType;

    /**
     * The parameter order is subject then source, unlike the field order, so callers passing two
     * positional values can swap them unnoticed.
     */
    public DataListViewModel(String subject, URI source, VariableInstanceRef variable, String dataSetType, ContentType contentType) {
        this.source = source;
        this.subject = subject;
        this.variable = variable;
        this.dataSetType = dataSetType;
        this.contentType = contentType;
    }

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public DataListViewModel() {
    }

    public String dataSetType() {
        return dataSetType;
    }

    public URI source() {
        return source;
    }

    public void setSource(URI source) {
        this.source = source;
    }

    public String subject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public VariableInstanceRef variable() {
        return variable;
    }

    public void setVariable(VariableInstanceRef variable) {
        this.variable = variable;
    }

    public void setDataSetType(String dataSetType) {
        this.dataSetType = dataSetType;
    }

    public ContentType contentType() {
        return this.contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }
}
