/*
 * Turns tag commands into repository calls and answers each one with a single-event list
 * describing what was done. init must run before any handler, because it fetches the repository
 * the handlers use. Define-property and undefine-property commands only emit events and touch no
 * storage. The delete, persist, set-property and system-reserved commands change the repository
 * first and then report.
 */
package com.ec.bpm.ext.ec.domain.vtag.impl.handlers;

import com.ec.bpm.ext.ec.domain.vtag.ITagRepository;
import com.ec.bpm.ext.ec.domain.vtag.Tag;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.commands.DefineProperty;
import com.ec.bpm.ext.ec.domain.vtag.commands.DeleteTag;
import com.ec.bpm.ext.ec.domain.vtag.commands.MarkSystemReserved;
import com.ec.bpm.ext.ec.domain.vtag.commands.PersistTag;
import com.ec.bpm.ext.ec.domain.vtag.commands.SetPropertyValue;
import com.ec.bpm.ext.ec.domain.vtag.commands.UndefineProperty;
import com.ec.bpm.ext.ec.domain.vtag.commands.UnmarkSystemReserved;
import com.ec.bpm.ext.ec.domain.vtag.events.PropertyDefined;
import com.ec.bpm.ext.ec.domain.vtag.events.PropertyUndefined;
import com.ec.bpm.ext.ec.domain.vtag.events.SystemReservedMarked;
import com.ec.bpm.ext.ec.domain.vtag.events.SystemReservedUnmarked;
import com.ec.bpm.ext.ec.domain.vtag.events.TagDeleted;
import com.ec.bpm.ext.ec.domain.vtag.events.TagPersisted;
import com.ec.bpm.ext.ec.domain.vtag.events.TagPropertyUpdated;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Collections;
import java.util.List;

public class CommandHandler extends DomainMessageHandlerBase {

  /**
   * The repository for tags
   */
  private ITagRepository tagRepo;

  /**
   * @see com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase#init()
   */
  @Override
  protected void init() {
    super.init();
    // The cast assumes the repository registered for Tag implements ITagRepository; any other type
    // fails with ClassCastException.
    tagRepo = (ITagRepository)domainSupport().repositoryOf(Tag.class);
  }

  /**
   * Handle MarkSystemReserved Commands
   * @param command  the command
   * @return the event list
   */
  @Handles(MarkSystemReserved.class)
  public List<Event> handle(MarkSystemReserved command) {
    tagRepo.markSystemReserved(command.ref());
    // The event carries the same ref that was passed to the repository.
    return Collections.singletonList(new SystemReservedMarked(command.ref()));
  }

  /**
   * Handle UnmarkSystemReserved Commands
   * @param command  the command
   * @return the event list
   */
  @Handles(UnmarkSystemReserved.class)
  public List<Event> handle(UnmarkSystemReserved command) {
    tagRepo.unmarkSystemReserved(command.ref());
    return Collections.singletonList(new SystemReservedUnmarked(command.ref()));
  }

  /**
   * Handle DefineProperty Commands
   * @param command  the command
   * @return the event list
   */
  @Handles(DefineProperty.class)
  public List<Event> handle(DefineProperty command) {
    // No repository call is made, so the event is the only effect of defining a property.
    return Collections.singletonList(new PropertyDefined(command.name(), command.description()));
  }

  @Handles(SetPropertyValue.class)
  public List<Event> handle(SetPropertyValue command) {
    // With TagRepositorySql a null value deletes the property row, and the event still reports the
    // null value.
    tagRepo.setProperty(command.ref(), command.propertyName(), command.value());
    return Collections.singletonList(new TagPropertyUpdated(command.ref(),
          command.propertyName(), command.value()));
  }

  /**
   * Handle UndefineProperty Commands
   * @param command   the command
   * @return list of events that occurred
   */
  @Handles(UndefineProperty.class)
  protected List<Event> handle(UndefineProperty command) {
    // Emits an event only; property values already stored on tags are left in place.
    return Collections.singletonList(new PropertyUndefined(command.name()));
  }

  @Handles(DeleteTag.class)
  protected List<Event> handle(DeleteTag command) {
    // Removal uses a fresh TagRef built from the command's tag name, while the event reports the
    // command's original ref.
    tagRepo.remove(new TagRef(command.ref().tagName()));
    return Collections.singletonList(new TagDeleted(command.ref()));
  }

  @Handles(PersistTag.class)
  protected List<Event> handle(PersistTag command) {
    // Saves only the name and description; persistWithoutProperties never writes the empty
    // property set, so properties already stored for this tag survive.
    tagRepo.persistWithoutProperties(Tag.of(command.ref().tagName(), command.description(),
        PropertyAccessor.empty()));
    return Collections.singletonList(new TagPersisted(command.ref(), command.description()));
  }
}
