// Stand-in for the Crashlytics kit handed to Fabric. There is no crash server here.
package com.crashlytics.android;

public class Crashlytics {
}
