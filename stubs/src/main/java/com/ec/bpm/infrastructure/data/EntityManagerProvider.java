// Stand-in for the EC BPM platform: JPA entity managers of a persistence unit, its factory created at the first use.
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.infrastructure.resource.ResourceProvider;

import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class EntityManagerProvider extends ResourceProvider<EntityManager> {
  private final String unit;
  private final Map<String, ?> properties;
  private EntityManagerFactory factory;

  public EntityManagerProvider(String unit, Map<String, ?> properties) {
    this.unit = unit;
    this.properties = properties;
  }

  @Override
  public synchronized EntityManager acquire() {
    if (factory == null) {
      factory = Persistence.createEntityManagerFactory(unit, properties);
    }
    return factory.createEntityManager();
  }

  @Override
  public void release(EntityManager em, boolean ok) {
    em.close();
  }

  @Override
  public synchronized void close() {
    if (factory != null) {
      factory.close();
    }
  }
}
