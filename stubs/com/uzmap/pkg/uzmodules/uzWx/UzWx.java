/*
 * Holds nothing but the static field.
 */
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Stand-in for the uzmap host's WeChat module. miniToApp is the page's context that listens for
 * launches from a WeChat mini program; the host's module sets it, null until then.
 */
public class UzWx {

	public static UZModuleContext miniToApp;
}
