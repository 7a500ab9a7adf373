/*
 * Builds a DataSetRef from the type and id arguments and returns every other incoming argument
 * plus that reference. The reference is stored under the parameter name given by
 * create_dataset_ref.output.param_name. All three control arguments are required and are removed
 * from the output.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.util.PropertyAccessor;

/**
 * Készít egy DataSetRef-et a paraméterként kapott datasource-ból
 * Input paraméterek:
 *  Datasourceid
 *  Tipus
 *  Output paraméter neve ahová a dsref kerül
 */
public class CreateDatasetRefHandler implements IProcessActionHandler {
    private static final String DatasetIDParam = "create_dataset_ref.ds.id";
    private static final String DataTypeParam = "create_dataset_ref.ds.type";
    private static final String ResultDatasetRefParam = "create_dataset_ref.output.param_name";

    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
        String datasetID = args.requireStr(DatasetIDParam);
        String dataType = args.requireStr(DataTypeParam);
        String resultParam = args.requireStr(ResultDatasetRefParam);


        // The constructor takes the type first and the id second, the reverse of the order in
        // which they are read.
        DataSetRef datasetRef = new DataSetRef(dataType, datasetID);
        PropertyAccessor results = PropertyAccessor.ofSize(args.size());
        results.setAll(args.toMap());
        // The reference is set before the control keys are removed. If the output name equals one
        // of those keys, the reference is removed too and does not appear in the result.
        results.set(resultParam, datasetRef);
        results.remove(DatasetIDParam);
        results.remove(DataTypeParam);
        results.remove(ResultDatasetRefParam);
        return HandlerResult.of(results);
    }
}
