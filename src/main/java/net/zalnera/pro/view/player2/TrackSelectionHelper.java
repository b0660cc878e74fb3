/*
 * Holds one renderer's track choice while a selection dialog is open. Clicks on the disable,
 * default, adaptive and track views only edit rendererDisabled and selectionOverride, then refresh
 * the check marks. Nothing reaches the MappingTrackSelector until the dialog's button click copies
 * that state into it. The selector, views and group flags must be set before any click arrives.
 */
package net.zalnera.pro.view.player2;

import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.CheckedTextView;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.Arrays;

/** Helper class for displaying track selection dialogs. */
/* package */ final class TrackSelectionHelper implements View.OnClickListener, DialogInterface.OnClickListener {

  /** Factories for building track selections. */
  private static final TrackSelection.Factory fixedFactory = new FixedTrackSelection.Factory();

  /**
   * Chosen by setOverride for overrides of two or more tracks when adaptive mode is requested.
   */
  private static final TrackSelection.Factory randomFactory = new RandomTrackSelection.Factory();

  /**
   * Chosen by setOverride for overrides of two or more tracks when adaptive mode is not requested.
   */
  private TrackSelection.Factory adaptiveFactory;

  private MappingTrackSelector selector;
  private int rendererIndex;
  private TrackGroupArray trackGroups;
  /**
   * Indexed by group; a click in a group marked false always starts a fresh single-track override
   * instead of editing the current one.
   */
  private boolean[] groupEnabled;

  private CheckedTextView disableView;
  private CheckedTextView defaultView;
  private CheckedTextView adaptiveView;
  /**
   * updateViews finds views by their [group][track] position, while onClick(View) reads each track
   * view's tag as a (group, track) Pair.
   */
  private CheckedTextView[][] trackViews;

  private boolean rendererDisabled;
  /**
   * Null means no override; with rendererDisabled false, that is the default choice.
   */
  private SelectionOverride selectionOverride;

  /**
   * Returns a new array one element longer, e.g. {0,2} plus 3 gives {0,2,3}; the input array is
   * left unchanged.
   */
  private static int[] appendTrack(int[] tracks, int track) {
    tracks = Arrays.copyOf(tracks, tracks.length + 1);
    tracks[tracks.length - 1] = track;
    return tracks;
  }

  /**
   * Expects track to be in tracks, since the result is sized one shorter, e.g. {0,2,3} without 2
   * gives {0,3}.
   */
  private static int[] removeTrack(int[] tracks, int track) {
    int[] newTracks = new int[tracks.length - 1];
    int trackCount = 0;
    for (int i = 0; i < tracks.length; i++) {
      if (tracks[i] != track) {
        newTracks[trackCount++] = tracks[i];
      }
    }
    return newTracks;
  }

  /**
   * A single track always gets the fixed factory whatever enableAdaptive says; two or more get
   * randomFactory when it is true, else adaptiveFactory.
   */
  private void setOverride(int group, int[] tracks, boolean enableAdaptive) {
    TrackSelection.Factory factory =
            tracks.length == 1 ? fixedFactory : (enableAdaptive ? randomFactory : adaptiveFactory);
    this.selectionOverride = new SelectionOverride(factory, group, tracks);
  }

  private void  updateViews() {
    disableView.setChecked(rendererDisabled);
    // Default shows as checked only when the renderer is neither disabled nor overridden.
    defaultView.setChecked(!rendererDisabled && selectionOverride == null);
    for (int i = 0; i < trackViews.length; i++) {
      for (int j = 0; j < trackViews[i].length; j++) {
        trackViews[i][j].setChecked(
                selectionOverride != null
                        && selectionOverride.groupIndex == i
                        && selectionOverride.containsTrack(j));
      }
    }
    if (adaptiveView != null) {
      // The adaptive toggle is offered only for an override with at least two tracks.
      boolean enableAdaptiveView =
              !rendererDisabled && selectionOverride != null && selectionOverride.length > 1;
      adaptiveView.setEnabled(enableAdaptiveView);
      adaptiveView.setFocusable(enableAdaptiveView);
      if (enableAdaptiveView) {
        adaptiveView.setChecked(
                !rendererDisabled && selectionOverride.factory instanceof RandomTrackSelection.Factory);
      }
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Pending edits are applied here, on the dialog button, so view clicks before this change
    // nothing outside this object.
    selector.setRendererDisabled(rendererIndex, rendererDisabled);
    if (selectionOverride != null) {
      selector.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
    } else {
      selector.clearSelectionOverrides(rendererIndex);
    }
  }

  @Override
  public void onClick(View view) {
    if (view == disableView) {
      rendererDisabled = true;
      selectionOverride = null;
    } else if (view == defaultView) {
      rendererDisabled = false;
      selectionOverride = null;
    } else {
      if (view == adaptiveView) {
        // Rebuilds the same group and tracks in the opposite mode: an unchecked toggle switches to
        // randomFactory, a checked one back to adaptiveFactory.
        setOverride(selectionOverride.groupIndex, selectionOverride.tracks,
                !adaptiveView.isChecked());
      } else {
        rendererDisabled = false;
        @SuppressWarnings("unchecked")
        Pair<Integer, Integer> tag = (Pair<Integer, Integer>) view.getTag();
        int groupIndex = tag.first;
        int trackIndex = tag.second;
        // A click outside the current override's group, or in a group marked not enabled, replaces
        // the override with just that one track.
        if (!groupEnabled[groupIndex] || selectionOverride == null
                || selectionOverride.groupIndex != groupIndex) {
          selectionOverride = new SelectionOverride(fixedFactory, groupIndex, trackIndex);
        } else {
          // The group being modified is enabled and there is an existing override. Modify it.
          boolean isEnabled = ((CheckedTextView) view).isChecked();
          int overrideLength = selectionOverride.length;
          if (isEnabled) {
            // Remove the track from the override.
            if (overrideLength == 1) {
              // The last track is being removed, so the override becomes empty.
              selectionOverride = null;
              // Removing the only track leaves nothing selected, so the renderer is marked
              // disabled rather than falling back to default.
              rendererDisabled = true;
            } else {
              setOverride(groupIndex, removeTrack(selectionOverride.tracks, trackIndex),
                      adaptiveView.isChecked());
            }
          } else {
            // Add the track to the override.
            setOverride(
                    groupIndex, appendTrack(selectionOverride.tracks, trackIndex), adaptiveView.isChecked());
          }
        }
      }
    }

    // One click can change several views, so every check mark is refreshed from the new state.
    updateViews();
  }

}
