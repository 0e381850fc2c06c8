/*
 * Pairs an image view with a scroll view in two final fields; it has no behaviour.
 */
package app.playback;

import android.widget.ScrollView;

import com.renlano.common.widget.OSImageView;

public final class PlaybackViewHolder {
    public final OSImageView imageView;
    public final ScrollView scrollView;

    public PlaybackViewHolder(OSImageView oSImageView, ScrollView scrollView) {
        this.imageView = oSImageView;
        this.scrollView = scrollView;
    }
}
