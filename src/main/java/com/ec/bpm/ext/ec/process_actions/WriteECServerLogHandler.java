/*
 * Writes a message from the process arguments to this class's log4j logger at INFO, DEBUG or WARN,
 * then passes the other arguments on. Both control arguments are required, and they are stripped
 * from the copy returned as the result.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WriteECServerLogHandler implements IProcessActionHandler {
  protected static final Logger logger = Logger.getLogger(WriteECServerLogHandler.class);

  public static final String LogLevel = "write_ec_server_log.log.level";
  public static final String LogMessage = "write_ec_server_log.log.message";

  /* Log level */
  public static final String LogLevel_Info = "INFO";
  public static final String LogLevel_Debug = "DEBUG";
  public static final String LogLevel_Warn = "WARN";


  @Override
  public HandlerResult run(
      ProcessActionExecutionScope scope,
      PropertyAccessor args
  ) {

    /* To ensure all logging will be show */
    logger.setLevel(Level.DEBUG);

    String logType = args.requireStr(LogLevel);
    String logMsg = args.requireStr(LogMessage);

    // Use switch-case statement to write

    switch (logType) {
      case LogLevel_Info:
        logger.info(logMsg);
        break;
      case LogLevel_Debug:
        logger.debug(logMsg);
        break;
      case LogLevel_Warn:
        logger.warn(logMsg);
        break;
      default:
        logger.warn("Unknown log type!");
    }

    // The copy is built from the args map, so removing the control keys leaves the caller's args
    // unchanged.
    PropertyAccessor results = PropertyAccessor.ofSize(args.size());
    results.setAll(args.toMap());
    results.remove(LogLevel);
    results.remove(LogMessage);

    return HandlerResult.of(results);
  }
}
