package com.belnelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import standin.AudioStandIn;
import standin.MediaStoreStandIn;

/**
 * The phone's part around the app, as Robolectric plays it: external storage, the media provider
 * and audio stand-ins, starting the service and activities the app asks for, running the main
 * looper. The start example and the tests go through it.
 */
public class Host {

    public ServiceController<MusicPlayerService> service;
    public ActivityController<BelneLixActivity> controller;
    public BelneLixActivity app;

    public Host() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        AudioStandIn.install();
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /** Copies the .mp3 files under the folder, subfolders kept, to external storage. */
    public static void copyMusic(File folder) throws IOException {
        Path root = folder.toPath();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".mp3"))::iterator) {
                Path target = storage().toPath().resolve(root.relativize(p).toString());
                Files.createDirectories(target.getParent());
                Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Launcher, then the service it starts, then the activity the service starts; waits for the library. */
    public BelneLixActivity start() throws InterruptedException {
        Application phone = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(StartScreenActivity.class).setup();
        Intent serviceIntent = shadowOf(phone).getNextStartedService();
        service = Robolectric.buildService(MusicPlayerService.class, serviceIntent).create().startCommand(0, 1);
        Intent activityIntent = shadowOf(phone).getNextStartedActivity();
        controller = Robolectric.buildActivity(BelneLixActivity.class, activityIntent).setup();
        app = controller.get();
        if (app.meineDBAktualisierung != null) {
            app.meineDBAktualisierung.join();
        }
        settle();
        return app;
    }

    /** Runs the main looper until it is idle. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the app as the phone does when it is closed, so that a next start() begins anew. */
    public void stop() {
        controller.pause().stop().destroy();
        service.destroy();
    }

    /** The directory bar the main screen shows. */
    public ViewGroup bar() {
        return (ViewGroup) ((ViewGroup) app.findViewById(R.id.ScrollView_Verzeichnis)).getChildAt(0);
    }

    /** What the main screen shows: the bar's buttons, the current list's rows, an open dialog's title. */
    public String screen() {
        StringBuilder s = new StringBuilder("Bar:");
        ViewGroup bar = bar();
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof Button) {
                boolean current = v.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) v.getBackground()).getColor() == BelneLixActivity.ThemeManager.Color_markiert;
                s.append(current ? " [>" : " [").append(((Button) v).getText()).append(']');
            }
        }
        s.append('\n');
        GridView grid = app.liste_View.gridViewAktuell;
        ListAdapter rows = grid.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            BelneLixActivity.ListenItem item = (BelneLixActivity.ListenItem) rows.getItem(i);
            s.append(item.markiert ? "* " : "  ").append(item.Dateiname).append(" | ").append(item.Tags).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            s.append("Dialog: ").append(shadowOf(dialog).getTitle()).append('\n');
        }
        return s.toString();
    }
}
