/*
 * Two constants naming the touch and long-click listener kinds.
 */
package app.ui.touch;

public enum ListenerType {
    ON_TOUCH,
    ON_LONG_CLICK;

    ListenerType() {
    }
}
