/*
 * Bridges Cast session events to the player: a started or resumed session hands playback to the
 * cast device through startCastFor, and an ended session resumes local playback through
 * resumePlaybackFor. The starting, ending, resuming and failure callbacks do nothing, and
 * suspension only logs, so local playback is left alone while a session is suspended.
 */
package net.zalnera.pro.view.player;

import android.util.Log;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

class CastSessionListener implements SessionManagerListener<CastSession> {
    /**
     * No constructor assigns this, so it has to be set before the session manager delivers
     * callbacks that pass it on.
     */
    PlayerActivity activity;

    @Override
    public void onSessionStarting(CastSession session) {

    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        Log.d("Cast", "Cast session started");
        PlayerActivity.startCastFor(activity);
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {

    }

    @Override
    public void onSessionEnding(CastSession session) {

    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        Log.d("Cast", "Cast session ended");
        PlayerActivity.resumePlaybackFor(activity);
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {

    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        Log.d("Cast", "Cast session resumed");
        PlayerActivity.startCastFor(activity);
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {

    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
        Log.d("Cast", "Cast session suspended");
    }

}
