/*
 * Serializable wrapper around a list of Music tracks; the setter stores the caller's list
 * reference, so later changes to that list show through the getter.
 */
package net.zalnera.pro.model.monody;

import java.io.Serializable;
import java.util.List;

import net.zalnera.pro.model.music.Music;

public class MonodyTrackModel implements Serializable {
    private List<Music> Tracks;

    public List<Music> getTracks() {
        return Tracks;
    }

    public void setTracks(List<Music> tracks) {
        Tracks = tracks;
    }
}
