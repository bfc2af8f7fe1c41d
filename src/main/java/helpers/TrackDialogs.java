/*
 * Shows a dialog of the player's supported video, audio and text tracks and applies the chosen one
 * to the player's track selection parameters. isAvailable decides beforehand whether there is any
 * listed group to offer. create gives the player and a dismiss listener to a new instance through
 * plain fields, not fragment arguments, so a restored instance has neither and closes itself in
 * onCreate. onCreateDialog fills two lists in the same order, so the index of the tapped item
 * picks its override.
 */
package helpers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.ui.DefaultTrackNameProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the player's video, audio and text tracks, by type, and selects the one chosen with a
 * track selection override for its type.
 */
public final class TrackDialogs extends DialogFragment {

  private Player player;
  private DialogInterface.OnDismissListener onDismissListener;

  /**
   * Returns false without the get-tracks command, and otherwise true at the first group of a
   * listed type, whether or not its tracks are supported.
   */
  public static boolean isAvailable(Player player) {
    if (!player.isCommandAvailable(Player.COMMAND_GET_TRACKS)) {
      return false;
    }
    for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
      if (isListedType(group.getType())) {
        return true;
      }
    }
    return false;
  }

  public static TrackDialogs create(Player player, DialogInterface.OnDismissListener onDismissListener) {
    TrackDialogs dialog = new TrackDialogs();
    dialog.player = player;
    dialog.onDismissListener = onDismissListener;
    return dialog;
  }

  private static boolean isListedType(int trackType) {
    return trackType == C.TRACK_TYPE_VIDEO
        || trackType == C.TRACK_TYPE_AUDIO
        || trackType == C.TRACK_TYPE_TEXT;
  }

  /** Restored after the activity was recreated, without a player: it closes instead. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setShowsDialog(false) comes first so that no dialog is built, since onCreateDialog would
    // read the null player.
    if (player == null) {
      setShowsDialog(false);
      dismiss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    DefaultTrackNameProvider trackNameProvider = new DefaultTrackNameProvider(getResources());
    List<TrackSelectionOverride> overrides = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    // Looping over types outside the groups orders the list video, then audio, then text, whatever
    // order the groups come in.
    for (int trackType : new int[] {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT}) {
      for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
        // The type test sits in the loop condition, so a group of another type runs no iterations.
        for (int i = 0; group.getType() == trackType && i < group.length; i++) {
          // An unsupported track goes into neither list, which keeps the two lists index-aligned.
          if (group.isTrackSupported(i)) {
            overrides.add(new TrackSelectionOverride(group.getMediaTrackGroup(), i));
            // A selected track's label ends in a check mark, for example "Audio: " plus its name
            // plus " ✓".
            labels.add((trackType == C.TRACK_TYPE_VIDEO ? "Video: " : trackType == C.TRACK_TYPE_AUDIO ? "Audio: " : "Text: ")
                + trackNameProvider.getTrackName(group.getTrackFormat(i))
                + (group.isTrackSelected(i) ? " ✓" : ""));
          }
        }
      }
    }
    // setOverrideForType replaces any override of the chosen track's type and keeps those of other
    // types, so there is one choice per type.
    return new AlertDialog.Builder(requireContext())
        .setTitle("Tracks")
        .setItems(labels.toArray(new String[0]), (dialog, which) ->
            player.setTrackSelectionParameters(
                player.getTrackSelectionParameters().buildUpon()
                    .setOverrideForType(overrides.get(which))
                    .build()))
        .create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    onDismissListener.onDismiss(dialog);
  }
}
