// Stand-in for the EC BPM platform: the notification domain; keeps added notifications in memory and lists them.
package com.ec.bpm.domain.notification.impl;

import com.ec.bpm.domain.notification.NotificationRef;
import com.ec.bpm.domain.notification.commands.AddNotification;
import com.ec.bpm.domain.notification.read.NotificationInfo;
import com.ec.bpm.domain.notification.read.queries.GetNotifications;
import com.ec.bpm.infrastructure.domain.IDomainInstaller;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.util.ObjCollection;

import org.apache.log4j.Logger;

public class NotificationDomainInstaller implements IDomainInstaller {
  private static final Logger log = Logger.getLogger(NotificationDomainInstaller.class);

  private final ObjCollection<NotificationInfo> store = new ObjCollection<>();

  @Override
  public void installReadSide(IDomainSupport domainSupport, IQueryService queryService) {
    queryService.register(new Object() {
      @Answers(GetNotifications.class)
      ObjCollection<NotificationInfo> answer(GetNotifications query) {
        synchronized (store) {
          return ObjCollection.as(store);
        }
      }
    });
  }

  @Override
  public void installCore(IDomainSupport domainSupport) {
    domainSupport.register(new Object() {
      @Handles(AddNotification.class)
      void handle(AddNotification command) {
        synchronized (store) {
          NotificationRef ref = command.ref() == null || command.ref().isEmpty() ? NotificationRef.of(store.size() + 1L) : command.ref();
          store.add(new NotificationInfo(ref, command));
          log.info("Notification " + ref.id().get(0) + " added: " + command);
        }
      }
    });
  }
}
