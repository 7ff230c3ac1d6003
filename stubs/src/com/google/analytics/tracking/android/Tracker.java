// Stand-in for Google Analytics v3 (an outside service that can't be reached here): the app only declares one.
package com.google.analytics.tracking.android;

public class Tracker {
}
