package app.base;

/**
 * One no-argument hook, navigateToDevices(), for the activity to pass Back to the fragment.
 */
public interface NavigableFragment {
  void navigateToDevices();
}
