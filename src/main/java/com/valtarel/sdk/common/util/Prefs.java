/*
 * Wraps one SharedPreferences file opened in the constructor and one Editor taken from it, and
 * reads and writes typed values by key. Every getter and setter rejects a null key with a CLog.e
 * message. Getters turn a null key or any thrown exception into a fixed fallback: -1 for numbers,
 * false for booleans and an empty string for text. Each put writes through the shared Editor and
 * commits at once. Doubles are kept as strings, so they must be written with putDouble and read
 * with getDouble.
 */
package com.valtarel.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtarel.sdk.IAPMSConsts;

public class Prefs implements IAPMSConsts {
    /**
     * Single Editor reused by every put; each put commits right after writing, so no change waits
     * for a later call.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences prefs;

    public int getInt(String key) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
            return -1;
        } else {
            try {
                // A stored -1 and a missing key look the same to callers.
                return this.prefs.getInt(key, -1);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * A null key or a failed read returns -1 rather than def; only a missing key returns def.
     */
    public int getInt(String key, int def) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
            return -1;
        } else {
            try {
                return this.prefs.getInt(key, def);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    public Prefs(Context context) {
        this.prefs = context.getSharedPreferences("pref_pms", 4);
        this.edit = this.prefs.edit();
    }


    public Boolean getBoolean(String key) {
        if (key != null) {
            try {
                return Boolean.valueOf(this.prefs.getBoolean(key, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CLog.e("[Prefs] key cannot be null");
        }
        return Boolean.valueOf(false);

    }


    /**
     * Reads the string written by putDouble: a missing key parses "0" to 0.0, while an unparsable
     * string or a value stored under another type gives -1.0.
     */
    public double getDouble(String key) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
            return -1.0d;
        } else {
            try {
                return Double.parseDouble(this.prefs.getString(key, "0"));
            } catch (Exception e) {
                e.printStackTrace();
                return -1.0d;
            }
        }
    }


    public Long getLong(String key) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
            return Long.valueOf(-1);
        } else {
            try {
                return Long.valueOf(this.prefs.getLong(key, -1));
            } catch (Exception e) {
                e.printStackTrace();
                return Long.valueOf(-1);
            }
        }
    }


    public String getString(String key) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
            return "";
        } else {
            try {
                return this.prefs.getString(key, "");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }


    public void putBoolean(String key, boolean value) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
        } else {
            try {
                this.edit.putBoolean(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Commits even when the put above threw, which also stores any other change pending in
            // the shared Editor.
            this.edit.commit();
        }
    }


    public void putDouble(String key, double value) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
        } else {
            try {
                // Written as decimal text, e.g. 1.5 becomes "1.5", which getDouble parses back.
                this.edit.putString(key, "" + value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.edit.commit();
        }
    }


    public void putInt(String key, int value) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
        } else {
            try {
                this.edit.putInt(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.edit.commit();
        }
    }


    public void putLong(String key, long value) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
        } else {
            try {
                this.edit.putLong(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.edit.commit();
        }
    }


    /**
     * Also rejects a null value, logging and storing nothing, so this method never writes a null
     * string.
     */
    public void putString(String key, String value) {
        if (key == null) {
            CLog.e("[Prefs] key cannot be null");
        } else if (value == null) {
            CLog.e("[Prefs] value cannot be null");
        } else {
            try {
                this.edit.putString(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.edit.commit();
        }
    }
}
