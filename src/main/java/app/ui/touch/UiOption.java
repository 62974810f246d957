/*
 * Three options: hide the keyboard on touch, haptic feedback and a pressed visual indicator.
 */
package app.ui.touch;

public enum UiOption {
    HIDE_KEYBOARD_ON_TOUCH,
    HAPTIC,
    PRESSED_VISUAL_INDICATOR;

    UiOption() {
    }
}
