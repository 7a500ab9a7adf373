/*
 * Queues rows in BPM_EC_EVENT_INBOUND through DbEventInbound on an EC connection, runs
 * EventInboundFetchAction once through server.execute, then reads each row's STATE and
 * HANDLED_TIME and the `bpm` listing. The first test queues one event of each kind against a
 * process instance holding a data set variable and expects every row handled with STATE 2. The
 * second registers a listener that throws for one generic event and expects STATE 3 for that row
 * while the rows around it still get 2. Both tests share one server and database started in
 * @BeforeAll.
 */
package com.ec.bpm.ext.ec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.domain.process.commands.CreateProcessInstance;
import com.ec.bpm.domain.process.events.DataSetDeleted;
import com.ec.bpm.domain.process.events.DataSetSourceUpdated;
import com.ec.bpm.domain.process.events.DataSetStateUpdated;
import com.ec.bpm.domain.process.events.DataSetUpdated;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ext.ec.domain.EcGenericEvent;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.standin.AppServer;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.ToLongFunction;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** EC's queued events (BPM_EC_EVENT_INBOUND) fetched by EventInboundFetchAction and posted to the BPM server stand-in. */
class EventInboundFetchActionTest {
  /**
   * The fetch action takes no arguments; each run handles what is queued at that time.
   */
  private static final String Fetch = "app com.ec.bpm.ext.ec.actions.EventInboundFetchAction";
  private static AppServer server;
  private static IDomainSupport domain;

  @BeforeAll
  static void start() {
    server = AppServer.start("stubs/ecbpm.properties");
    assertTrue(server.execute("deploy src/test/resources/bpmn/ec_events.bpmn").contains("ecbpm.ec_events"));
    domain = ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000")).sandbox().get().current()
        .services().require(IDomainSupport.class);
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /** Queues events as EC does, through the on_* functions that DbEventInbound.insert calls; returns their ids. */
  @SafeVarargs
  private static List<Long> queue(ToLongFunction<DbEventInbound>... inserts) throws Exception {
    try (Connection c = ConnectionFactory.getConnection()) {
      DbEventInbound inbound = new DbEventInbound(c);
      // The insert functions run in argument order on one DbEventInbound and one connection, so
      // the ids come back in that same order.
      return Arrays.stream(inserts).map(i -> i.applyAsLong(inbound)).toList();
    }
  }

  private static ToLongFunction<DbEventInbound> generic(String name, String... parameters) {
    // parameters are flat name, value pairs, so generic("price_changed", "price", "12") builds an
    // event with price=12.
    return in -> in.insert(new EcGenericEvent(Instant.now(), "ec", ContainerRef.create(""), name, PropertyAccessor.build((Object[]) parameters)));
  }

  /** The STATE of each event, once handled (HANDLED_TIME set). */
  private static List<Integer> states(List<Long> ids) throws Exception {
    List<Integer> states = new ArrayList<>();
    try (Connection c = ConnectionFactory.getConnection();
        PreparedStatement ps = c.prepareStatement("select STATE, HANDLED_TIME from BPM_EC_EVENT_INBOUND where ID = ?")) {
      // One prepared statement is reused, with only the id rebound for each row.
      for (Long id : ids) {
        ps.setLong(1, id);
        try (ResultSet rs = ps.executeQuery()) {
          rs.next();
          // A row with no HANDLED_TIME maps to null, so an event the fetch skipped shows as null
          // rather than as its STATE.
          states.add(rs.getTimestamp(2) == null ? null : rs.getInt(1));
        }
      }
    }
    return states;
  }

  @Test
  void eachTypeOfEventIsPostedAsItsDomainEventAndMarkedDone() throws Exception {
    DataSetRef report = new DataSetRef("ec_report", "R1");
    // The instance holds report as a variable, giving the data set events and the generic event an
    // instance to act on.
    domain.post(new CreateProcessInstance(new ProcessRef("ecbpm.ec_events", "ec_events"), PropertyAccessor.build("report", report), null));
    // One generic event followed by the four data set event kinds, each inserted through its own
    // DbEventInbound.insert overload.
    List<Long> ids = queue(generic("price_changed", "price", "12"),
        in -> in.insert(new DataSetSourceUpdated(report, "ec_calc", "C1", new DataSetRef("ec_calculation", "K1"))),
        in -> in.insert(new DataSetStateUpdated(report, "open", "approved")),
        in -> in.insert(new DataSetDeleted(report)),
        in -> in.insert(new DataSetUpdated(report, "NAME")));
    String out = server.execute(Fetch);
    assertFalse(out.contains("error"), out);
    // All five rows, generic and data set events alike, must end handled with STATE 2.
    assertEquals(List.of(2, 2, 2, 2, 2), states(ids));
    String bpm = server.execute("bpm");
    assertTrue(bpm.contains("ecbpm.ec_events Completed vars {report=" + report + ", price=12}"), bpm); // the signal ecbpm_ec_price_changed
    // Each data set event leaves its own log line naming data set ec_report R1.
    for (String logged : List.of("source ec_calc C1 updated", "state open -> approved", "deleted", "updated (NAME)")) {
      assertTrue(bpm.contains("Data set ec_report R1 " + logged), bpm);
    }
  }

  @Test
  void aFailingEventIsMarkedFailedAndTheOthersDone() throws Exception {
    // The listener stays registered on the shared domain after this test; it throws only for the
    // event named broken.
    domain.register(new Object() {
      @Accepts(EcGenericEvent.class)
      void on(EcGenericEvent e) {
        if (e.name().equals("broken")) throw new IllegalStateException("a listener fails on " + e.name());
      }
    });
    // The failing event sits between two good ones, showing that one failure doesn't stop the rows
    // after it.
    List<Long> ids = queue(generic("fine"), generic("broken"), in -> in.insert(new DataSetDeleted(new DataSetRef("ec_report", "R2"))));
    server.execute(Fetch);
    // STATE 3 marks the failed row; the others are still handled with 2.
    assertEquals(List.of(2, 3, 2), states(ids));
  }
}
