// Stand-in for KeyboardVisibilityEvent 2.x, which no registry serves for the support library:
// the receiver of keyboard open/close changes.
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {

    void onVisibilityChanged(boolean isOpen);
}
