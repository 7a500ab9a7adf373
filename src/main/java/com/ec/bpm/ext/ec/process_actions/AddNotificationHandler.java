/*
 * Reads notification settings from the action arguments and posts one AddNotification command
 * through the domain support service. The command is tied to the current process instance and node
 * instance. ResponsibleUser and ResponsibleRole are optional, while Description, Type, Severity
 * and NotificationName must be present. Type and Severity are matched against their enum values by
 * ObjectHelper.parse. The handler returns an empty result, so it adds no output parameters for
 * later steps.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.notification.NotificationRef;
import com.ec.bpm.domain.notification.NotificationSeverity;
import com.ec.bpm.domain.notification.NotificationType;
import com.ec.bpm.domain.notification.commands.AddNotification;
import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.StringReader;

import org.apache.log4j.Logger;

@Deprecated
public class AddNotificationHandler implements IProcessActionHandler {
    private final static String ArgResponsibleUser = "ResponsibleUser";
    private final static String ArgResponsibleRole = "ResponsibleRole";
    private final static String ArgDescription = "Description";
    private final static String ArgNotificationName = "NotificationName";
    private final static String ArgSeverity = "Severity";
    private final static String ArgType = "Type";

    protected final static Logger log = Logger.getLogger(AddNotificationHandler.class);
    protected final static SqlQuery<String> Query_GetTemplateName = new SqlQuery<>("select name from business_action where business_action_no = ?", new StringReader("name"));

    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
        // A missing ResponsibleUser or ResponsibleRole becomes null rather than an error, so a
        // notification can carry a user, a group, both or neither.
        UserPrincipal responsibleUser = args.getStr(ArgResponsibleUser).map(UserPrincipal::new).orElse(null);
        GroupPrincipal responsibleGroup = args.getStr(ArgResponsibleRole).map(GroupPrincipal::new).orElse(null);
        String description = args.requireStr(ArgDescription);
        // Type and Severity are both required, and their text must parse to one of the listed enum
        // values.
        NotificationType type = ObjectHelper.parse(args.requireStr(ArgType), NotificationType.values());
        NotificationSeverity severity = ObjectHelper.parse(args.requireStr(ArgSeverity), NotificationSeverity.values());
        String name = args.requireStr(ArgNotificationName);
        // The notification reference starts empty, and the process id comes from a
        // ProcessInstanceRef built from the scope's process instance. The final argument is passed
        // as a single space.
        scope.services().require(IDomainSupport.class).post(new AddNotification(NotificationRef.empty(), name, ProcessInstanceRef.of(scope.processInstance()).processId(), scope.processInstance(), scope.nodeInstance(), type, severity, description, responsibleUser, responsibleGroup, " "));
        return HandlerResult.empty();
    }
}
