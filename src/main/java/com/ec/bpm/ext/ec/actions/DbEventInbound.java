/*
 * Moves events between the domain layer and the Oracle tables of pending inbound events and their
 * name/value attributes. Reading asks a stored function for a batch of ids and loads those event
 * rows and their attributes. Each row becomes a domain event chosen by its type code, goes to a
 * caller's handler, and its id is then marked completed or failed. The insert overloads pass an
 * event's fields to per-type stored functions and return the id those functions produce.
 * getArchived rebuilds events from the archive tables through the same conversion. Every database
 * call uses the connection set by the constructor or by withConnection, so one must be set first.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.BpmException;
import com.ec.bpm.domain.process.events.DataSetDeleted;
import com.ec.bpm.domain.process.events.DataSetSourceUpdated;
import com.ec.bpm.domain.process.events.DataSetStateUpdated;
import com.ec.bpm.domain.process.events.DataSetUpdated;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.ext.ec.domain.EcGenericEvent;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.sql.IRecordReader;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;
import com.ec.bpm.util.sql.TupleReader;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Struct;
import java.sql.Types;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class DbEventInbound implements IEventInbound {

	/**
	 * Codes stored in BPM_EC_EVENT_INBOUND.STATE; the two updates below only move a row from 1 to
	 * 2 or from 1 to 3.
	 */
	final static int NewEventState = 0;
	final static int ProcessingEventState = 1;
	final static int ProcessingCompletedEventState = 2;
	final static int ProcessingFailedEventState = 3;

	/**
	 * Attribute names looked up in an event's parameters when it is converted; a missing one
	 * becomes an empty string.
	 */
	private static final String DataSetIdAtt = "DATASET_ID";
	private static final String DataSetTypeAtt = "DATASET_TYPE";
	private static final String UpdatedDataSetAtt = "UPDATED_DS_ATTRIBUTE";

	private static final String OldStateAtt = "OLD_STATE";
	private static final String NewStateAtt = "NEW_STATE";

	private static final String UpdatedSourceTypeAtt = "UPDATED_SOURCE_TYPE";
	private static final String UpdatedSourceIdAtt = "UPDATED_SOURCE_ID";
	private static final String UpdatedSourceDataSetIdAtt = "UPDATED_SOURCE_DATASET_ID";
	private static final String UpdatedSourceDataSetTypeAtt = "UPDATED_SOURCE_DATASET_TYPE";

	/**
	 * Removed from a generic event's parameters and used as its event name.
	 */
	private static final String GenericEventNameAtt = "NAME";

	/**
	 * Columns read by AttributesAppender for each attribute row.
	 */
	private static final String InboundIdColumn = "INBOUND_ID";
	private static final String AttributeNameColumn = "ATTRIBUTE_NAME";
	private static final String AttributeValueColumn = "ATTRIBUTE_VALUE";

	private static final Logger log = Logger.getLogger(DbEventInbound.class);
	private static final SqlQuery<Tuple> GetAllInboundEvents = new SqlQuery<>("select ID,SOURCE from BPM_EC_EVENT_INBOUND order by ID", new TupleReader());
	private static final SqlQuery<Tuple> GetAllAttributes = new SqlQuery<>("select INBOUND_ID, ATTRIBUTE_NAME, ATTRIBUTE_VALUE from BPM_EC_EVENT_INBOUND_ATT order by INBOUND_ID, ATTRIBUTE_NAME", new TupleReader());

	/**
	 * The ids are bound to the in (?) placeholder. The STATE condition leaves any row not in state
	 * 1 unchanged, so marking only affects rows already in processing. HANDLED_TIME takes the
	 * database clock.
	 */
	private static final SqlUpdate MarkAsProcessingCompleted = new SqlUpdate(
		"update BPM_EC_EVENT_INBOUND set STATE = " + ProcessingCompletedEventState + " , HANDLED_TIME = sysdate where ID in (?) and STATE = " + ProcessingEventState);

	private static final SqlUpdate MarkAsProcessingFailed = new SqlUpdate(
		"update BPM_EC_EVENT_INBOUND set STATE = " + ProcessingFailedEventState +" , HANDLED_TIME = sysdate where ID in (?) and STATE = " + ProcessingEventState);

	public DbEventInbound(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Leaves the connection null; withConnection must be called before reading, inserting or
	 * clearing.
	 */
	public DbEventInbound() {
	}

	/**
	 * Replaces the connection and returns this, so a caller can attach a fresh connection just
	 * before each use, as in withConnection(c).read(...).
	 */
	public DbEventInbound withConnection(Connection conn) {
		this.conn = conn;
		return this;
	}

	private Connection conn;
	
	/**
	 * Calls the stored function with count as its argument, receives an Oracle ref cursor as its
	 * return value and collects the ID column in cursor order. Any failure becomes a BpmException,
	 * and the statement and cursor are released in finally either way.
	 */
	private List<Long> getNewIds(int count) {
		CallableStatement stmt = null;
		ResultSet rset = null;
		List<Long> ids = new ArrayList<>();
		String sql = "{? = call EcDp_BPM_EC_Event_Inbound.pop_pending_event(?)}";

		try {
			stmt = conn.prepareCall(sql);
			// Index 1 is the return value, so the count binds to index 2.
			stmt.setObject(2, count); 
			stmt.registerOutParameter(1, OracleTypes.CURSOR);
			stmt.execute();
			rset = (ResultSet) stmt.getObject(1);
			while (rset.next()) {
				ids.add(rset.getLong("ID"));
			}
		} catch (Exception e) {
			throw new BpmException("Fail to get new id from BPM_EC_Event_Inbound table", e);
		} finally {
			ConnectionFactory.cleanUp(stmt, rset);
		}
		return ids;
	}

	/**
	 * All completed ids go into a single update.
	 */
	private void markProcessingCompleted(List<Long> ids) {
		MarkAsProcessingCompleted.update(conn, ids);
	}

	/**
	 * Called once per failed id, one update each.
	 */
	private void markProcessingFailed(Long id) {
		MarkAsProcessingFailed.update(conn, id);
	}

	/**
	 * Reads batches of 10 until a batch yields no ids and returns the sum of ids fetched. For
	 * example, batches of 10, 10, 5 and 0 ids give 25 after four calls; the loop only ends on an
	 * empty batch.
	 */
	@Override
	public int read(Consumer<DomainEvent> handler) {
		int totalProcessed = 0;
		int processed = 0;
		do {
			processed = read(handler, 10);
			totalProcessed += processed;
		} while (processed > 0);
		return totalProcessed;
	}

	@Override
	public int read(Consumer<DomainEvent> handler, int limit) {
		Guard.argNotNull("handler", handler);

		List<Long> idList = getNewIds(limit);
		List<Long> completedId = new ArrayList<>(idList.size());
		List<Long> failedId = new ArrayList<>(idList.size());

		for (InboundEventInfo e : get(idList)) {
			try {
				// An unknown type gives an empty Optional, so the handler is skipped but the id is
				// still marked completed. Catching Throwable keeps one failing event from stopping
				// the rest of the batch.
				toDomainEvent(e).ifPresent(handler);
				completedId.add(e.id);
			} catch (Throwable t) {
				log.warn("Processing of inbound event " + e.id + " failed, the event has been marked as failed.", t);
				failedId.add(e.id);
			}
		}

		markProcessingCompleted(completedId);
		failedId.forEach(this::markProcessingFailed);

		return idList.size();
	}

	private static final SqlQuery<InboundEventInfo> GetInboundEvents
			= new SqlQuery<>("select ID,TIME,SOURCE,TYPE FROM BPM_EC_EVENT_INBOUND WHERE ID in (?) order by ID",
			resultSet -> new InboundEventInfo(
				resultSet.getLong("ID"),
				resultSet.getTimestamp("TIME").toInstant(),
				resultSet.getString("SOURCE"),
				resultSet.getInt("TYPE")));

	private static final SqlQuery<Tuple> GetAttributes
			= new SqlQuery<>("select INBOUND_ID,ATTRIBUTE_NAME,ATTRIBUTE_VALUE from BPM_EC_EVENT_INBOUND_ATT where INBOUND_ID in (?) order by INBOUND_ID", new TupleReader());

	/**
	 * An empty list returns at once without querying. Events are loaded ordered by ID and
	 * attributes ordered by INBOUND_ID, and AttributesAppender depends on both orders to attach
	 * attributes in one forward pass.
	 */
	protected List<InboundEventInfo> get(List<Long> ids) {
		if (ids.size() == 0)
			return Collections.emptyList();

		List<InboundEventInfo> eventList = GetInboundEvents.get(conn, ids);
		GetAttributes.get(conn, new AttributesAppender(eventList), ids);
		return eventList;
	}

	/**
	 * Keeps list order and drops events whose type maps to no domain event.
	 */
	private List<DomainEvent> toDomainEvent(List<InboundEventInfo> eventList) {
		return eventList.stream()
			.map(this::toDomainEvent)
			.filter(Optional::isPresent)
			.map(Optional::get)
			.collect(Collectors.toList());
	}

	/**
	 * Dataset id and type are read for every type and default to an empty string. Type 1 builds an
	 * EcGenericEvent, 2 a source update, 3 a state change, 4 a deletion and 5 an attribute update.
	 * Any other code logs a warning and yields an empty Optional.
	 */
	private Optional<DomainEvent> toDomainEvent(InboundEventInfo eventInfo) {
		DomainEvent event = null;
		String dataSetId = eventInfo.parameters.getStr(DataSetIdAtt).orElse("");
		String dataSetType = eventInfo.parameters.getStr(DataSetTypeAtt).orElse("");
		// event type codes as stored in BPM_EC_EVENT_INBOUND.TYPE
		switch(eventInfo.type) {
			case 1:
				// The name attribute is removed from the parameters, so the generic event receives
				// only the other attributes; this changes eventInfo.parameters in place.
				String eventName = eventInfo.parameters.remove(GenericEventNameAtt).orElse("").toString();
				event = new EcGenericEvent(eventInfo.time, eventInfo.source, ContainerRef.create(""), eventName, eventInfo.parameters);
				break;
			case 2:
				String sourceId = eventInfo.parameters.getStr(UpdatedSourceIdAtt).orElse("");
				String sourceType = eventInfo.parameters.getStr(UpdatedSourceTypeAtt).orElse("");
				String sourceDataSetId = eventInfo.parameters.getStr(UpdatedSourceDataSetIdAtt).orElse("");
				String sourceDataSetType = eventInfo.parameters.getStr(UpdatedSourceDataSetTypeAtt).orElse("");
				event = new DataSetSourceUpdated(new DataSetRef(dataSetType, dataSetId), sourceType,sourceId, new DataSetRef(sourceDataSetType, sourceDataSetId));
				break;
			case 3:
				String oldState = eventInfo.parameters.getStr(OldStateAtt).orElse("");
				String newState = eventInfo.parameters.getStr(NewStateAtt).orElse("");
				event = new DataSetStateUpdated(new DataSetRef(dataSetType, dataSetId), oldState, newState);
				break;
			case 4:
				event = new DataSetDeleted(new DataSetRef(dataSetType, dataSetId));
				break;
			case 5:
				String updatedAttribute = eventInfo.parameters.getStr(UpdatedDataSetAtt).orElse("");
				event = new DataSetUpdated(new DataSetRef(dataSetType, dataSetId), updatedAttribute);
				break;
			default:
				log.warn("Unrecognized event type!");
		}
		return Optional.ofNullable(event);
	}

	/**
	 * Loads the same way as get but from the archive tables, matching on INBOUND_ID. The converted
	 * events are returned instead of passed to a handler, and no state is written.
	 */
	public List<DomainEvent> getArchived(List<Long> ids) throws Exception {
		if (ids.size() == 0)
			return Collections.emptyList();
		List<InboundEventInfo> eventList = GetArchivedInboundEvents.get(conn, ids);
		GetArchivedAttributes.get(conn, new AttributesAppender(eventList), ids);
		return toDomainEvent(eventList);
	}

	/**
	 * Attaches attribute rows to events in a single forward pass, keeping its place between rows.
	 * Both the events and the rows must be sorted by ascending id, and every row's INBOUND_ID must
	 * be in the event list, or the scan runs off the end and get throws. For example, with events
	 * 5 and 7 and rows for 5, 5, 7, the first two rows go to event 5 and the third moves the
	 * position to 1.
	 */
	private static class AttributesAppender implements IRecordReader {
		private List<InboundEventInfo> eventList;
		private int eventListPosition;

		AttributesAppender(List<InboundEventInfo> eventList) {
			this.eventList = eventList;
			this.eventListPosition = 0;
		}

		@Override
		public Object readRow(ResultSet rset) throws Exception {
			InboundEventInfo event = eventList.get(eventListPosition);
			// Steps past events that have no attributes until the row's id is reached.
			while (rset.getLong(InboundIdColumn) != event.id) {
				eventListPosition++;
				event = eventList.get(eventListPosition);
			}
			event.parameters.set(rset.getString(AttributeNameColumn), rset.getString(AttributeValueColumn));
			// The returned value is not used; the useful effect is the attribute stored on the
			// event.
			return Tuple.Empty;
		}

		/**
		 * Rewinds to the first event so the same list can be scanned again.
		 */
		public void reset() {
			eventListPosition = 0;
		}
	}

	private static class InboundEventInfo  {
		private long id;
		private Instant time;
		private String source;
		private int type;
		private PropertyAccessor parameters;

		InboundEventInfo(long id, Instant time, String source, int type) {
			this.id =id;
			this.time = time;
			this.source = source;
			this.type = type;
			this.parameters = PropertyAccessor.empty();
		}
	}

	static final SqlUpdate DeleteAllAtts = new SqlUpdate("delete from BPM_EC_EVENT_INBOUND_ATT");
	static final SqlUpdate DeleteAllEvents = new SqlUpdate("delete from BPM_EC_EVENT_INBOUND");
	static final SqlUpdate DeleteAllArchivedAtts = new SqlUpdate("delete from BPM_EC_EVENT_ARCHIVE_ATT");
	static final SqlUpdate DeleteAllArchivedEvents = new SqlUpdate("delete from BPM_EC_EVENT_ARCHIVE");

	/**
	 * Deletes every attribute row and then every event row, whatever their state.
	 */
	@Override
	public void clearPending() {
		DeleteAllAtts.update(conn);
		DeleteAllEvents.update(conn);
	}

	/**
	 * Does the same for the archive tables.
	 */
	@Override
	public void clearArchived() {
		DeleteAllArchivedAtts.update(conn);
		DeleteAllArchivedEvents.update(conn);
	}

	/**
	 * Turns each parameter into a T_BPM_EVENT_ATTRIBUTE struct of name and value and collects the
	 * structs into a T_BPM_TABLE_T_EVENT_ATTRIBUTE array. It passes name, source and array to the
	 * stored function, whose numeric result is the new id. The cast to OracleConnection sits
	 * before the try, so a non-Oracle connection raises ClassCastException rather than the wrapped
	 * RuntimeException.
	 */
	public long insert(EcGenericEvent ecGenericEvent){
		String name = ecGenericEvent.name();
		String source = Strings.toString(ecGenericEvent.inboundSource());
		PropertyAccessor param = ecGenericEvent.parameters();
		OracleConnection oracleConnection = (OracleConnection) conn;
		CallableStatement stmt = null;
		ResultSet rset = null;
		String sql = "{?=call EcDp_BPM_EC_Event_Inbound.on_generic_event(?,?,?)}";

		Object[] attributeArray = new Object[2];
		// Sized by param.size(), so iterating param must yield exactly that many pairs.
		Struct[] struct = new Struct[param.size()];
		int arrayIndex = 0;
		Long event_Id = null;
		try {
			oracleConnection.getAllTypeDescriptorsInCurrentSchema();
			for (Pair<String, Object> entry : param) {
				attributeArray[0] = entry.first();
				attributeArray[1] = entry.second();
				struct[arrayIndex++] = oracleConnection.createStruct("T_BPM_EVENT_ATTRIBUTE", attributeArray);
			}
			Array attributesArray = oracleConnection.createOracleArray("T_BPM_TABLE_T_EVENT_ATTRIBUTE", struct);

			stmt = oracleConnection.prepareCall(sql);
			stmt.setObject(2, name);
			stmt.setObject(3, source);
			stmt.setArray(4, attributesArray);
			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.execute();
			event_Id = stmt.getLong(1);
		} catch (Exception ex) {
			throw new RuntimeException("Failed to insert ec generic event to BPM_EC_EVENT_INBOUND table", ex );
		} finally {
			ConnectionFactory.cleanUp(stmt, rset);
		}
		return event_Id;
	}
	
	/**
	 * Passes dataset id and type, the fixed source "ec", then source type, source id and the
	 * source dataset id and type, and returns the id the stored function produces. Bind order must
	 * match the function's parameters; "ec" is third here but last in the state and updated
	 * variants.
	 */
	public long insert(DataSetSourceUpdated sourceUpdatedEvent) {

		String dataset_Id = sourceUpdatedEvent.source().refId();
		String dataset_Type = sourceUpdatedEvent.source().refType();
		String source = "ec";
		String source_Type = sourceUpdatedEvent.sourceType();
		String source_Id = sourceUpdatedEvent.sourceId();
		String source_DatasetId  = sourceUpdatedEvent.sourceDataSet().refId();
		String source_DatasetType = sourceUpdatedEvent.sourceDataSet().refType();

		CallableStatement stmt = null;
		ResultSet rset = null;
		String sql = "{?=call EcDp_BPM_EC_Event_Inbound.on_dataset_source_updated(?,?,?,?,?,?,?)}";
		Long event_Id = null;

		try {
			stmt = conn.prepareCall(sql);
			stmt.setObject(2, dataset_Id);
			stmt.setObject(3, dataset_Type);
			stmt.setObject(4, source);
			stmt.setObject(5, source_Type);
			stmt.setObject(6, source_Id);
			stmt.setObject(7, source_DatasetId);
			stmt.setObject(8, source_DatasetType);

			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.execute();
			event_Id = stmt.getLong(1);
		}
		catch (Exception ex) {
			throw new RuntimeException("Failed to insert dataset source updated event to BPM_EC_EVENT_INBOUND table", ex);
		} finally {
			ConnectionFactory.cleanUp(stmt, rset);
		}		return event_Id;
}

	/**
	 * Binds dataset id, dataset type, old state, new state and then "ec" as source.
	 */
	public long insert(DataSetStateUpdated stateUpdatedEvent){
		String dataset_Id = stateUpdatedEvent.source().refId();
		String dataset_Type = stateUpdatedEvent.source().refType();
		String source = "ec";
		String old_State = stateUpdatedEvent.oldState();
		String new_State = stateUpdatedEvent.newState();

		CallableStatement stmt = null;
		ResultSet rset = null;
		Long event_Id = null; 
		String sql = "{?=call EcDp_BPM_EC_Event_Inbound.on_dataset_state_updated(?,?,?,?,?)}";

		try {
			stmt = conn.prepareCall(sql);
			stmt.setObject(2, dataset_Id);
			stmt.setObject(3, dataset_Type);
			stmt.setObject(4, old_State);
			stmt.setObject(5, new_State);
			stmt.setObject(6, source);

			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.execute();
			event_Id = stmt.getLong(1);
		}
		
		catch (Exception ex) {
			throw new RuntimeException("Failed to insert dataset state updated event to BPM_EC_EVENT_INBOUND table", ex);
		} finally {
			ConnectionFactory.cleanUp(stmt, rset);
		}

		return event_Id;
	}
	
	/**
	 * Binds dataset id, dataset type and "ec".
	 */
	public long insert(DataSetDeleted datasetDeletedEvent) {
		
		String dataset_Id = datasetDeletedEvent.source().refId();
		String dataset_Type = datasetDeletedEvent.source().refType();
		String source = "ec";

		CallableStatement stmt = null;
		ResultSet rset = null;
		Long event_Id = null; 
		String sql = "{?=call EcDp_BPM_EC_Event_Inbound.on_dataset_deleted(?,?,?)}";

		try {
			stmt = conn.prepareCall(sql);
			stmt.setObject(2, dataset_Id);
			stmt.setObject(3, dataset_Type);
			stmt.setObject(4, source);

			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.execute();
			event_Id = stmt.getLong(1);
		}
		
		catch (Exception ex) {
			throw new RuntimeException("Failed to insert dataset deleted event to BPM_EC_EVENT_INBOUND table", ex);
		} finally {
			ConnectionFactory.cleanUp(stmt, rset);
		}

		return event_Id;
	}
	
	/**
	 * Binds dataset id, dataset type, updated attribute name and "ec".
	 */
	public long insert(DataSetUpdated datasetUpdatedEvent) {

		String dataset_Id = datasetUpdatedEvent.source().refId();
		String dataset_Type = datasetUpdatedEvent.source().refType();
		String attribute_name = datasetUpdatedEvent.updatedAttribute();
		String source = "ec";

		CallableStatement stmt = null;
		ResultSet rset = null;
		Long event_Id = null; 
		String sql = "{?=call EcDp_BPM_EC_Event_Inbound.on_dataset_updated(?,?,?,?)}";
		
		try {
			stmt = conn.prepareCall(sql);
			stmt.setObject(2, dataset_Id);
			stmt.setObject(3, dataset_Type);
			stmt.setObject(4, attribute_name);
			stmt.setObject(5, source);

			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.execute();
			event_Id = stmt.getLong(1);
		}
		
		catch (Exception ex) {
			throw new RuntimeException("Failed to insert dataset updated event to BPM_EC_EVENT_INBOUND table", ex);
		} finally {
			ConnectionFactory.cleanUp(stmt, rset);
		}

		return event_Id;
	}

	/**
	 * INBOUND_ID becomes InboundEventInfo.id, so AttributesAppender can match archive attributes,
	 * which are keyed by the same column.
	 */
	private static final SqlQuery<InboundEventInfo> GetArchivedInboundEvents
			= new SqlQuery<>("select INBOUND_ID,TIME,SOURCE,TYPE FROM BPM_EC_EVENT_ARCHIVE WHERE INBOUND_ID in (?) order by INBOUND_ID",
			resultSet -> new InboundEventInfo(
				resultSet.getLong("INBOUND_ID"),
				resultSet.getTimestamp("TIME").toInstant(),
				resultSet.getString("SOURCE"),
				resultSet.getInt("TYPE")));

	private static final SqlQuery<Tuple> GetArchivedAttributes
			= new SqlQuery<>("select INBOUND_ID,ATTRIBUTE_NAME,ATTRIBUTE_VALUE from BPM_EC_EVENT_ARCHIVE_ATT where INBOUND_ID in (?) order by INBOUND_ID", new TupleReader());

}
