// Stand-in for the EC BPM platform: the data of an event log entry, as named groups of values.
package com.ec.bpm.domain.process.read;

import com.ec.bpm.util.PropertyAccessor;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventLogData implements Serializable {
  private final Map<String, PropertyAccessor> items = new LinkedHashMap<>();

  public EventLogData set(String itemName, Map<String, Object> values) {
    items.put(itemName, PropertyAccessor.as(values));
    return this;
  }

  public PropertyAccessor get(String itemName) { return items.getOrDefault(itemName, PropertyAccessor.empty()); }
  public String[] getItemNames() { return items.keySet().toArray(new String[0]); }
}
