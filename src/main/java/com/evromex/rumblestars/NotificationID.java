package com.evromex.rumblestars;

import com.evromex.utils.KeyStoreManager;

/**
 * Hands out notification ids counting up from 0. The next id is kept in the activity's key store:
 * load reads it back (keeping the current value when nothing valid is stored) and save writes it,
 * so ids go on counting across runs.
 */
public class NotificationID
{
    private static final String nextIdKey = "nextNotificationID";
    private static int nextId = 0;

    public static synchronized void load()
    {
        try
        {
            KeyStoreManager keyManager = SmashActivity.getInstance().getKeyStoreManager();

            nextId = Integer.parseInt(keyManager.getString(nextIdKey));
        }
        catch (Exception e)
        {
            // Nothing stored yet, keep the current id
        }
    }

    public static synchronized void save()
    {
        KeyStoreManager keyManager = SmashActivity.getInstance().getKeyStoreManager();

        keyManager.putString(nextIdKey, Integer.toString(nextId));
    }

    /**
     * Returns the next id and counts up; call save to keep the new count.
     */
    public static synchronized int getID()
    {
        return nextId++;
    }
}
