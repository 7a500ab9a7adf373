package com.ec.bpm.ext.ec.util;

import com.ec.bpm.BpmException;
import com.ec.bpm.domain.process.model.dataset.ContentType;
import com.ec.bpm.domain.process.model.dataset.DataSetDesc;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.expression.ExpressionResolver;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Expression functions.
 */
public class ExpressionMethods {
    /**
     * Each alias below equals the name of the static method it is bound to in the static block.
     */
    public static final String to_iso_date = "to_iso_date";
    
    public static final String from_iso_date = "from_iso_date";
    
    public static final String data_set_ref = "data_set_ref";
    
    public static final String calc_ref = "calc_ref";
    
    public static final String report_ref = "report_ref";

    public static final String data_set_desc = "data_set_desc";
    
    /**
     * Static method register table.
     */
    private static final Map<String, Method> methods = new HashMap<>();

    static {
        // getMethod needs the exact name and parameter types, so renaming a method or changing its
        // signature breaks class initialization for every caller.
        try {
            methods.put(to_iso_date, ExpressionMethods.class.getMethod("to_iso_date", Date.class));
            methods.put(from_iso_date, ExpressionMethods.class.getMethod("from_iso_date", String.class));
            methods.put(data_set_ref, ExpressionMethods.class.getMethod("data_set_ref", String.class, Object.class));
            methods.put(calc_ref, ExpressionMethods.class.getMethod("calc_ref", Object.class));
            methods.put(report_ref, ExpressionMethods.class.getMethod("report_ref", Object.class));
            
            methods.put(data_set_desc, ExpressionMethods.class.getMethod(
                    "data_set_desc", DataSetRef.class, String.class, String.class, String.class));
        }
        catch (NoSuchMethodException e) {
            // Thrown from a static initializer, so the first use of this class fails with
            // ExceptionInInitializerError.
            throw new BpmException("Cannot find expression method definition", e);
        }
    }

    /**
     * Add specific method to resolver.
     * @param resolver - expression resolver.
     * @param methodAlias - function alias.
     */
    public static void addSupport(ExpressionResolver resolver, String methodAlias) {
        // An alias that is not one of the constants above passes a null method to the resolver.
        resolver.addMethodAlias(methodAlias, methods.get(methodAlias));
    }

    /**
     * Adds all registered implementation to resolver.
     * @param resolver - expression resolver.
     */
    public static void addAllSupports(ExpressionResolver resolver) {
        // Registers every entry. HashMap gives no fixed order.
        methods.entrySet().forEach(e -> resolver.addMethodAlias(e.getKey(), e.getValue()));
    }
    
    /* Implementations */

    /**
     * Convert date to ISO long format. 
     * @param date - date.
     * @return The ISO long format string.
     */
    public static String to_iso_date(Date date) {
        return Dates.getLongIso(date);
    }
    
    /**
     * Converts ISO date to object.
     * @param isoDate - ISO long format string.
     * @return object creates from ISO string.
     */
    public static Date from_iso_date(String isoDate) {
        return Dates.parseLongIso(isoDate);
    }
    
    /**
     * Construct a data set reference.
     * 
     * @param type
     *            - reference type.
     * @param id
     *            - reference id.
     * @return instance of {@link DataSetRef}.
     */
    public static DataSetRef data_set_ref(String type, Object id) {
        // The id may be of any type. It is turned into a string with null as the fallback.
        return new DataSetRef(type, Strings.toString(id, null));
    }
    
    /**
     * Construct a data set reference from calculation id.
     * @param id
     *            - reference id.
     * @return instance of {@link DataSetRef}.
     */
    public static DataSetRef calc_ref(Object id) {
        // Same as data_set_ref with the type fixed to "ec_calculation".
        return new DataSetRef("ec_calculation", Strings.toString(id, null));
    }
    
    /**
     * Construct a data set reference from report id.
     * @param id
     *            - reference id.
     * @return instance of {@link DataSetRef}.
     */
    public static DataSetRef report_ref(Object id) {
        // Same as data_set_ref with the type fixed to "ec_report".
        return new DataSetRef("ec_report", Strings.toString(id, null));
    }
    
    /**
     * Create descriptor of a data set.
     * @param ref - reference to data set.
     * @param uri - data set URI.
     * @param type - data set type.
     * @param subject - data set subject.
     * @return instance if {@link DataSetDesc}.
     */
    public static DataSetDesc data_set_desc(DataSetRef ref, String uri, String type, String subject) {
        ContentType contentType = ContentType.parse(type);
        // URI.create throws IllegalArgumentException on malformed syntax and NullPointerException
        // on a null uri.
        return new DataSetDesc(ref, URI.create(uri), contentType, subject);
    }
}
