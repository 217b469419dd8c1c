/*
 * Stand-in for Google Analytics' Tracker (Play services, which no registry here serves). Main keeps
 * a field of this type and calls none of its members, so the stand-in has none.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
