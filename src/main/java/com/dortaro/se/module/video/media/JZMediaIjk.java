// Stands in for the ijkplayer engine (a renderer no registry serves): plays through the platform MediaPlayer, as the
// served jzvd's JZMediaSystem does.
package com.dortaro.se.module.video.media;

import android.media.PlaybackParams;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

public class JZMediaIjk extends JZMediaSystem {
    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void setSpeed(float speed) {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }
}
