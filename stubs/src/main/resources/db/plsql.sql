-- Stand-ins for the EC PL/SQL packages (and Oracle built-ins) the extension calls, for H2 in Oracle mode.
-- Run after db/schema.sql. The Java methods are in com.ec.bpm.standin.plsql.

CREATE ALIAS IF NOT EXISTS TO_NUMBER FOR 'com.ec.bpm.standin.plsql.OracleFunctions.toNumber';

-- EcDp_BPM_EC_Event_Inbound: the queue of EC events (BPM_EC_EVENT_INBOUND(_ATT)).
CREATE SCHEMA IF NOT EXISTS EcDp_BPM_EC_Event_Inbound;
CREATE ALIAS IF NOT EXISTS EcDp_BPM_EC_Event_Inbound.pop_pending_event
  FOR 'com.ec.bpm.standin.plsql.EcDpBpmEcEventInbound.popPendingEvent';
CREATE ALIAS IF NOT EXISTS EcDp_BPM_EC_Event_Inbound.on_generic_event
  FOR 'com.ec.bpm.standin.plsql.EcDpBpmEcEventInbound.onGenericEvent';
CREATE ALIAS IF NOT EXISTS EcDp_BPM_EC_Event_Inbound.on_dataset_source_updated
  FOR 'com.ec.bpm.standin.plsql.EcDpBpmEcEventInbound.onDatasetSourceUpdated';
CREATE ALIAS IF NOT EXISTS EcDp_BPM_EC_Event_Inbound.on_dataset_state_updated
  FOR 'com.ec.bpm.standin.plsql.EcDpBpmEcEventInbound.onDatasetStateUpdated';
CREATE ALIAS IF NOT EXISTS EcDp_BPM_EC_Event_Inbound.on_dataset_deleted
  FOR 'com.ec.bpm.standin.plsql.EcDpBpmEcEventInbound.onDatasetDeleted';
CREATE ALIAS IF NOT EXISTS EcDp_BPM_EC_Event_Inbound.on_dataset_updated
  FOR 'com.ec.bpm.standin.plsql.EcDpBpmEcEventInbound.onDatasetUpdated';

-- pck_gen_check: check rules per check group; run_check writes their findings to CTRL_CHECK_LOG.
-- CHECK_SQL gets the period (from, to) as two parameters and returns DAYTIME [, message] per finding.
CREATE TABLE IF NOT EXISTS CTRL_CHECK_RULE (
  CHECK_ID VARCHAR2(32) PRIMARY KEY,
  CHECK_GROUP VARCHAR2(32) NOT NULL REFERENCES CTRL_CHECK_GROUP (CHECK_GROUP),
  SEVERITY_LEVEL VARCHAR2(32) DEFAULT 'ERROR',
  LOG_MESSAGE VARCHAR2(4000),
  CHECK_SQL VARCHAR2(4000) NOT NULL
);
CREATE SCHEMA IF NOT EXISTS pck_gen_check;
CREATE ALIAS IF NOT EXISTS pck_gen_check.run_check FOR 'com.ec.bpm.standin.plsql.PckGenCheck.runCheck';

-- ecdp_client_presentation: presentation syntax ("attribute=value;...") of parameter types and sub types.
CREATE TABLE IF NOT EXISTS CLIENT_PRESENTATION_SYNTAX (
  PARAMETER_TYPE VARCHAR2(32),
  PARAMETER_SUB_TYPE VARCHAR2(32),
  PRESENTATION_SYNTAX VARCHAR2(2000) NOT NULL
);
INSERT INTO CLIENT_PRESENTATION_SYNTAX (PARAMETER_TYPE, PARAMETER_SUB_TYPE, PRESENTATION_SYNTAX)
  SELECT * FROM (VALUES
    (CAST(NULL AS VARCHAR2(32)), 'DATE', 'viewwidth=80;viewformatmask=yyyy-MM-dd'),
    (NULL, 'DATE_MONTH', 'viewwidth=60;viewformatmask=yyyy-MM'),
    (NULL, 'DATETIME', 'viewwidth=110;viewformatmask=yyyy-MM-dd HH:mm'),
    (NULL, 'DATETIME_LONG', 'viewwidth=110;viewformatmask=yyyy-MM-dd HH:mm:ss'),
    ('DATE_MACRO', NULL, 'viewwidth=110'))
  WHERE NOT EXISTS (SELECT 1 FROM CLIENT_PRESENTATION_SYNTAX);
CREATE SCHEMA IF NOT EXISTS ecdp_client_presentation;
CREATE ALIAS IF NOT EXISTS ecdp_client_presentation.GetPresentationSyntax
  FOR 'com.ec.bpm.standin.plsql.EcdpClientPresentation.getPresentationSyntax';
