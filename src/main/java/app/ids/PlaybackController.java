/*
 * Sets the contract for a component that is given duration, buffered position, position, enabled
 * state and track selection. It reports play-state changes, position changes and finished seeks to
 * the one Listener passed to setListener.
 */
package app.ids;

public interface PlaybackController {

  public interface Listener {

    void onPlayStateChanged(PlaybackController playbackController, long position, boolean playing);

    void onPositionChanged(PlaybackController playbackController, long position);

    void onSeekCompleted(PlaybackController playbackController, long position);
  }

  long getPreferredUpdateDelay();

  void setBufferedPosition(long bufferedPosition);

  void setDuration(long duration);

  void setEnabled(boolean newEnabledState);

  void setListener(Listener listener);

  void setPosition(long position);

  void setSelectedTracks(long[] trackStableIds, boolean[] isSelected, int selectedAudioTrackIndex);
}
