package com.uzmap.pkg.uzcore.uzmodule;

/**
 * Stand-in for the uzmap hybrid host's description of the running app, handed to each
 * ApplicationDelegate call.
 */
public class AppInfo {
}
