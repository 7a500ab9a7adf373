// Stand-in for the EC BPM platform: a navigator (filter form) view of a screen.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.ec.web.energyx.views.FormViewBase;

public abstract class NavigatorViewBase<T> extends FormViewBase<T> {
  protected NavigatorViewBase(EcViewRef ref) { super(ref); }

  protected NavigatorViewBase(EcViewRef ref, T model) { super(ref, model); }
}
