/*
 * Mutable bean for the navigator view: a time window, a functional area, a process template and a
 * process reference. Each field is set through the full constructor or its setter and read through
 * its getter, with no checks, so any field may be null. equals, hashCode, toString and clone each
 * cover all eight fields, so a new field must be added to all four.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * This class represents the underlying bean of the navigator service view.
 */
public class NavigatorViewModel {
    
    private LocalDateTime fromDaytime;
    private LocalDateTime toDaytime;
    private String functionalAreaId;
    private String functionalAreaName;
    private Long processTemplateNo;
    private String processTemplateName;
    private String daytimeVar;
    private Ref processRef;

    public NavigatorViewModel() {
    }

    /**
     * The parameter order differs from the field order: processRef comes before daytimeVar, so
     * callers passing both as arguments must keep that order.
     */
    public NavigatorViewModel(LocalDateTime fromDaytime, LocalDateTime toDaytime,
            String functionalAreaId, String functionalAreaName,
            Long processTemplateNo, String processTemplateName, Ref processRef, String daytimeVar) {
        this.fromDaytime = fromDaytime;
        this.toDaytime = toDaytime;
        this.functionalAreaId = functionalAreaId;
        this.functionalAreaName = functionalAreaName;
        this.processTemplateNo = processTemplateNo;
        this.processTemplateName = processTemplateName;
        this.daytimeVar = daytimeVar;
        this.processRef = processRef;
    }

    public LocalDateTime getFromDaytime() {
        return fromDaytime;
    }

    public LocalDateTime getToDaytime() {
        return toDaytime;
    }
    
    public void setToDaytime(LocalDateTime toDaytime) {
    	this.toDaytime = toDaytime;
    }

    public String getFunctionalAreaId() {
        return functionalAreaId;
    }

    public String getFunctionalAreaName() {
        return functionalAreaName;
    }

    public Long getProcessTemplateNo() {
        return processTemplateNo;
    }

    public String getProcessTemplateName() {
        return processTemplateName;
    }

    public void setFromDaytime(LocalDateTime fromDaytime) {
        this.fromDaytime = fromDaytime;
    }

    public void setFunctionalAreaId(String functionalAreaId) {
        this.functionalAreaId = functionalAreaId;
    }

    public void setFunctionalAreaName(String functionalAreaName) {
        this.functionalAreaName = functionalAreaName;
    }

    public void setProcessTemplateNo(Long processTemplateNo) {
        this.processTemplateNo = processTemplateNo;
    }

    public void setProcessTemplateName(String processTemplateName) {
        this.processTemplateName = processTemplateName;
    }

    public Ref getProcessRef() {
        return processRef;
    }

    public void setProcessRef(Ref processRef) {
        this.processRef = processRef;
    }

    public String getDaytimeVar() {
        return daytimeVar;
    }

    public void setDaytimeVar(String daytimeVar) {
        this.daytimeVar = daytimeVar;
    }

    /**
     * Checks another object for equality.
     * @param o The object to compare with.
     * @return true, if the other object belongs to the same type and all attributes
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() instead of using instanceof means an instance of a subclass is
        // never equal to a plain NavigatorViewModel, and the reverse holds as well.
        if ((o == null) || getClass() != o.getClass()) {
            return false;
        }

        NavigatorViewModel that = (NavigatorViewModel) o;

        // Objects.equals treats two nulls as equal, so two beans from the no-argument constructor
        // compare equal. The result is true only when all eight fields match.
        return (Objects.equals(this.fromDaytime, that.fromDaytime) &&
                Objects.equals(this.toDaytime, that.toDaytime) &&
                Objects.equals(this.functionalAreaId, that.functionalAreaId) && 
                Objects.equals(this.functionalAreaName, that.functionalAreaName) && 
                Objects.equals(this.processTemplateNo, that.processTemplateNo) &&
                Objects.equals(this.processTemplateName, that.processTemplateName) &&
                Objects.equals(this.daytimeVar, that.daytimeVar) &&
                Objects.equals(this.processRef, that.processRef));
    }

    /**
     * Generates a hash code of this bean.
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // The hash covers the same eight fields as equals, so equal beans get equal hashes. A
        // setter call changes the hash, so a bean should not be mutated while it is a key in a
        // hash-based collection.
        return Objects.hash(fromDaytime, toDaytime, functionalAreaId, functionalAreaName,
                processTemplateNo, processTemplateName, daytimeVar, processRef);
    }

    @Override
    public String toString() {
        // Only some values are wrapped in single quotes. A null toDaytime prints as
        // toDaytime='null', while a null fromDaytime prints as fromDaytime=null.
        final StringBuffer sb = new StringBuffer("NavigatorViewModel{");
        sb.append("fromDaytime=").append(fromDaytime);
        sb.append(", toDaytime='").append(toDaytime).append('\'');
        sb.append(", functionalAreaId='").append(functionalAreaId).append('\'');
        sb.append(", functionalAreaName='").append(functionalAreaName).append('\'');
        sb.append(", processTemplateNo=").append(processTemplateNo);
        sb.append(", processTemplateName='").append(processTemplateName).append('\'');
        sb.append(", daytimeVar=").append(daytimeVar);
        sb.append(", processRef=").append(processRef);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The copy is built through the constructor rather than super.clone(), so no Cloneable is
     * needed and no CloneNotSupportedException can arise. It is shallow: the copy shares the same
     * processRef object. The arguments follow the constructor's order, with processRef before
     * daytimeVar.
     */
    @Override
    public NavigatorViewModel clone() {

        return new NavigatorViewModel(
            fromDaytime, toDaytime,
            functionalAreaId, functionalAreaName,
            processTemplateNo, processTemplateName,
            processRef, daytimeVar
        );
    }
}
