// Stand-in for the IM kit's unread observer (io.rong.imkit.manager.IUnReadMessageObserver): see
// RongIM.addUnReadMessageCountChangedObserver.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    /** The unread count of the observed conversation types, after a change. */
    void onCountChanged(int count);
}
