package com.ec.bpm.ext.ec.util;

import com.ec.bpm.BpmException;
import com.ec.bpm.ec.infrastructure.services.IEcDataService;
import com.ec.bpm.util.expression.ExpressionResolver;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 *  Defines expression methods that need the services of the current expression scope.
 */
public class ExpressionMethodsEcScoped {
    public static final String ec_obj_id = "ec_obj_id";
    
    /**
     * Static method register table.
     */
    private static final Map<String, Method> methods = new HashMap<>();

    static {
        try {
            methods.put(ec_obj_id, ExpressionMethodsEcScoped.class.getMethod("ec_obj_id", String.class, String.class));
        }
        catch (NoSuchMethodException e) {
            throw new BpmException("Cannot find expression method definition", e);
        }
    }
    
    /**
     * Add specific method to resolver.
     * @param resolver - expression resolver.
     * @param methodAlias - function alias.
     */
    public static void addSupport(ExpressionResolver resolver, String methodAlias) {
        resolver.addMethodAlias(methodAlias, methods.get(methodAlias));
    }

    /**
     * Adds all registered implementation to resolver.
     * @param resolver - expression resolver.
     */
    public static void addAllSupports(ExpressionResolver resolver) {
        methods.entrySet().forEach(e -> resolver.addMethodAlias(e.getKey(), e.getValue()));
    }
    
    /**
     * Retrieve {@link IEcDataService} and delegates query execution.
     * @param ecClassName - ec class name.
     * @param code - object code.
     * @return object identifier.
     */
    public static String ec_obj_id(String ecClassName, String code) {
        IEcDataService ecDataService = ExpressionResolver.currentScope().services().require(IEcDataService.class);
        return ecDataService.getObjId(ecClassName, code);
    }
}
