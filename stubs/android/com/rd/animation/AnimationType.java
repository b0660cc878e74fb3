/*
 * Stand-in for com.romandanylyk:pageindicatorview (not served by the registry this build uses).
 * Written from the project's callers only: they pass AnimationType.THIN_WORM to
 * PageIndicatorView.setAnimationType, so that is the one value held here.
 */
package com.rd.animation;

public enum AnimationType {
    THIN_WORM
}
