/*
 * Launches the app with nobody signed in and checks that the launcher leads to the Login screen.
 * It then prints every visible text on that screen and renders the screen at 480 by 800 into a PNG
 * under target. The print is a depth-first walk of the view tree. The render measures and lays out
 * the decor view at a fixed size before drawing, so the picture and the layout share one size.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltalia.stashdealvendor.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (J1), as the README's start command runs it: the launcher activity under
 * Robolectric against stubs/server, printing the landing screen's texts and saving a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void startWithNobodyLoggedInLandsOnLogin() throws Exception {
        // launch() follows the start request the launcher makes, so the class checked here is the
        // screen the launcher moved on to.
        Activity screen = launch();
        assertEquals(LoginActivity.class, screen.getClass());

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // EXACTLY specs force 480 by 800 whatever size the window had, matching the bitmap drawn
        // into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the write fails with an exception when
        // no target folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }

    /**
     * An invisible or gone view ends the walk for its whole subtree. Buttons and edit fields are
     * printed too, since they are TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field prints its hint in brackets instead, and a null hint prints as
            // "[null]".
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "[" + textView.getHint() + "]";
            System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
