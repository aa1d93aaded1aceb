/*
 * Checks the artist and folder views, using two artists spread over two folders, one of whose
 * names holds an apostrophe. Opening each view's first element button lists every entry with its
 * song count. Tapping a row then lists only that entry's songs.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArtistAndFolderViewTest extends AppTest {

    private BelneLixActivity startWithTwoArtistsInTwoFolders() throws Exception {
        song("Pop/a.mp3", "Anfang", "Anna", "Alpha", 3);
        song("Pop/b.mp3", "Bogen", "Bernd", "Beta", 3);
        // Anna has songs in both folders, so her count covers both: 2 Songs, against Bernd's 1.
        song("Rock'n Roll/c.mp3", "Chor", "Anna", "Gamma", 3);
        return host.start();
    }

    @Test
    public void tappingAnArtistListsTheArtistsSongs() throws Exception {
        BelneLixActivity app = startWithTwoArtistsInTwoFolders();
        app.onClick(app.btn_InterpretenAnsicht);
        app.interpretenManager.VB.Element_Button.get(0).performClick();
        host.settle();
        assertEquals("Bar: [>Alle Interpreten] [Anna]\n* Anna | 2 Songs\n  Bernd | 1 Songs\n", host.screen());
        tap(1);
        assertEquals("Bar: [Alle Interpreten] [>Bernd]\n  Bogen | Bernd\n", host.screen());
    }

    @Test
    public void tappingAFolderListsItsSongsEvenWithAnApostropheInItsName() throws Exception {
        BelneLixActivity app = startWithTwoArtistsInTwoFolders();
        app.onClick(app.btn_FolderAnsicht);
        app.folderManager.VB.Element_Button.get(0).performClick();
        host.settle();
        String root = Host.storage().getAbsolutePath();
        assertEquals("Bar: [>Verzeichnisse] [" + root + "/Pop]\n* " + root + "/Pop | 2 Songs\n  " + root + "/Rock'n Roll | 1 Songs\n", host.screen());
        // Tapping the "Rock'n Roll" row must still find its song Chor, despite the apostrophe in
        // the folder name.
        tap(1);
        assertEquals("Bar: [Verzeichnisse] [>" + root + "/Rock'n Roll]\n  Chor | Anna\n", host.screen());
    }
}
