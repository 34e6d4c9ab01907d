/*
 * Defines one shared string identifier, destroy_video_home, for use elsewhere.
 */
package com.zenbefen.android.factory.constants;

public class StyleListStyle14Constants {
    public static final String DESTROY_VIDEO_HOME = "destroy_video_home";
}
