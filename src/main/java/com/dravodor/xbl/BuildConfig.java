package com.dravodor.xbl;

public final class BuildConfig {
    
	public final static boolean DEBUG = true;
}
