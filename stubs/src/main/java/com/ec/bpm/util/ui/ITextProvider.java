// Stand-in for the EC BPM platform: turns a value into display text (with an optional format).
package com.ec.bpm.util.ui;

public interface ITextProvider<T> {
  String textOf(T obj, String format);
}
