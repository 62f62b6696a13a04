// Stand-in for the Facebook Android SDK's com.facebook.Profile: the current user's id and names;
// a change of the current profile is told to the live ProfileTrackers.
package com.facebook;

import java.util.Objects;

public final class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String name;

    public Profile(String id, String firstName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Trackers hear only a real change: setting an equal profile again tells no one. */
    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = currentProfile;
        if (!Objects.equals(oldProfile, profile)) {
            currentProfile = profile;
            ProfileTracker.notifyCurrentProfileChanged(oldProfile, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Profile)) {
            return false;
        }
        Profile profile = (Profile) other;
        return Objects.equals(id, profile.id) && Objects.equals(firstName, profile.firstName)
                && Objects.equals(name, profile.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, firstName, name);
    }
}
