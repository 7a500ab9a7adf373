// Stand-in for the EC BPM platform: read-only form of a model's @Attribute getters, labelled by @Label, texts by their ITextProvider.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.ViewFeatureNotSupported;
import com.ec.bpm.infrastructure.web.ViewException;
import com.ec.bpm.util.ui.ITextProvider;
import com.ec.bpm.util.ui.annotations.Attribute;
import com.ec.bpm.util.ui.annotations.Label;
import com.ec.bpm.util.ui.annotations.UiAnnotations;
import com.ec.bpm.util.ui.energyx.components.FormGroup;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class AttributeView<T> extends FormViewBase<T> {
  private final List<Method> attributes;

  public AttributeView(EcViewRef ref, Class<T> type) {
    super(ref);
    attributes = Arrays.stream(type.getMethods())
        .filter(m -> m.isAnnotationPresent(Attribute.class) && m.getParameterCount() == 0)
        .sorted(Comparator.comparing(Method::getName)).toList();
    FormGroup group = form().addGroup("attributes");
    for (Method m : attributes) {
      Label label = m.getAnnotation(Label.class);
      group.addField(m.getName(), "").setLabel(label == null ? m.getName() : UiAnnotations.text(label.baseName(), label.key())).setEditable(false);
    }
  }

  @Override protected T fromForm() { throw new ViewFeatureNotSupported("An attribute view is read-only"); }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  protected void fillForm(T item) {
    for (Method m : attributes) {
      Attribute a = m.getAnnotation(Attribute.class);
      try {
        Object value = m.invoke(item);
        String text = a.textProvider() == ITextProvider.class ? (value == null ? "" : value.toString())
            : ((ITextProvider) a.textProvider().getDeclaredConstructor().newInstance()).textOf(value, a.textFormat());
        form().field(m.getName()).setValue(text);
      } catch (ReflectiveOperationException e) {
        throw new ViewException("Cannot read attribute " + m.getName(), item.getClass().getName(), e);
      }
    }
  }
}
