package com.example.tomas.memoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** V1: Movando starts at the launcher its manifest names; the first run writes the default settings. */
@RunWith(RobolectricTestRunner.class)
public class MovandoStartTest {

    @Test
    public void launcherShowsLoginAndWritesDefaultSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Variables1);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(Login.class, launch).setup().get();

        assertEquals(View.VISIBLE, login.findViewById(R.id.but_L_Login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.EditText_usuario).getVisibility());
        File config = new File(login.getFilesDir(), "Mvnd_config.txt");
        assertEquals("22 35 0", new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        assertEquals(22, ((Variables1) app).getD1());
        // No stored user: nothing is sent on start.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
