// Stand-in for the EC BPM platform: a legacy screen model holding items.
package com.ec.bpm.infrastructure.web;

import java.util.List;

public interface IModel<T> {
  List<T> items();
}
