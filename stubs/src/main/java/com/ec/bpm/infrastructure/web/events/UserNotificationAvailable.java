// Stand-in for the EC BPM platform: a message for the web user, text from a resource bundle.
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.UserNotificationType;
import com.ec.bpm.infrastructure.web.ViewEvent;

import java.util.ResourceBundle;

public class UserNotificationAvailable extends ViewEvent {
  private final UserNotificationType type;
  private final String message;

  public UserNotificationAvailable(Ref view, UserNotificationType type, String message) {
    super(view);
    this.type = type;
    this.message = message;
  }

  /** The bundle text of the key, formatted with String.format and the arguments. */
  public static UserNotificationAvailable fromBundle(Ref view, UserNotificationType type, ResourceBundle bundle, String key, Object... args) {
    String text = bundle.containsKey(key) ? bundle.getString(key) : key;
    return new UserNotificationAvailable(view, type, args.length == 0 ? text : String.format(text, args));
  }

  @Override public String toString() { return type + ": " + message; }
}
