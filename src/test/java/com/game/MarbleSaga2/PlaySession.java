/*
 * Reads commands from standard input until it ends, splits each on runs of whitespace, maps it to
 * the inherited tap, back and run helpers or to shot, and then prints one status line. Taps and
 * backs are followed by a 0.016-second run so their effect reaches a frame before the line is
 * printed. The NATIVE graphics mode makes the Canvas and Bitmap calls in shot paint real pixels.
 */
package com.game.MarbleSaga2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rabbit.gbd.Engine;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * One game session driven by standard input: "tap X Y", "back", "wait SECONDS" and
 * "shot FILE.png", in the 480x800 canvas's coordinates. After each line it prints the scene, the
 * music playing and the sprite ids drawn in the last frame.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySession extends ActivityTest {

    @Test
    public void play() throws IOException {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null) {
            // A blank line or an unknown word falls to default; a missing or non-numeric argument
            // throws, which fails the test and ends the session.
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "tap":
                    tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    run(0.016);
                    break;
                case "back":
                    back();
                    run(0.016);
                    break;
                case "wait":
                    run(Double.parseDouble(words[1]));
                    break;
                case "shot":
                    shot(words[1]);
                    break;
                default:
                    System.out.println("? tap X Y | back | wait SECONDS | shot FILE.png");
                    // continue skips the status line for input that did nothing.
                    continue;
            }
            System.out.println("scene " + scene() + " | music " + music() + " | drawn " + Engine.graphics.drawnIds());
        }
    }

    private void shot(String file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
