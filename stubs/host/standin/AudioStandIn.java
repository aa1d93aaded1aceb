/*
 * Stand-in for the phone's audio decoder: Robolectric's MediaPlayer plays a data source only when
 * it has media info for it. This gives media info for any file, its duration taken from the
 * file's size at 128 kbit/s (16 bytes a millisecond).
 */
package standin;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class AudioStandIn {

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(AudioStandIn::info);
    }

    static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        return new ShadowMediaPlayer.MediaInfo((int) (new File(path).length() / 16), 0);
    }
}
