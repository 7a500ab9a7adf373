/*
 * Looks up the production day that applies to a given object at a given date and time.
 */
package com.ec.bpm.ext.ec.web.energyx.common.data;

import com.ec.bpm.ec.util.daytime.ProductionDay;

import java.time.ZonedDateTime;

public interface IProductionDayProvider {
  ProductionDay get(String objectId, ZonedDateTime date);
}
