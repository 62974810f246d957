/*
 * OptionRegistry that can also be detached through a no-argument call.
 */
package app.ui.touch;

public interface DetachableListenerRegistry extends OptionRegistry {
    void detach();
}
