package com.belnelix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start: mvn -B test -Dtest=StartExample -Dmusic=FOLDER prints the main screen for the .mp3 files under FOLDER. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        if (music != null) {
            Host.copyMusic(new File(music));
        }
        Host host = new Host();
        host.start();
        System.out.print(host.screen());
    }
}
