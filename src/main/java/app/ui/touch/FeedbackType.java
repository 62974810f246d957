package app.ui.touch;

/**
 * Key type of the long-click listener map in OptionRegistry.
 */
public enum FeedbackType {
    HAPTIC;

    FeedbackType() {
    }
}
