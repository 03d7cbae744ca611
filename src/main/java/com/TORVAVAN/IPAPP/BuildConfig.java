package com.TORVAVAN.IPAPP;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
