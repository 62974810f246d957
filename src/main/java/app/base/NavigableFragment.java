package app.base;

/**
 * One no-argument hook, refresh(), for callers to ask the fragment to update.
 */
public interface NavigableFragment {
  void refresh();
}
