// Stand-in for the Facebook Android SDK's com.facebook.ProfileTracker: hears each change of the
// current profile from its construction until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> liveTrackers = new ArrayList<>();

    private boolean tracking;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            liveTrackers.add(this);
        }
    }

    public void stopTracking() {
        if (tracking) {
            tracking = false;
            liveTrackers.remove(this);
        }
    }

    static void notifyCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        // A copy, because a tracker may stop itself (or start another) while it is told.
        for (ProfileTracker tracker : new ArrayList<>(liveTrackers)) {
            if (tracker.tracking) {
                tracker.onCurrentProfileChanged(oldProfile, currentProfile);
            }
        }
    }
}
