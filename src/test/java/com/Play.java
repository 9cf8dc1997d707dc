/*
 * Reads a text script line by line, runs one driver action for each line and prints the frame
 * count, the game state and the line after every step. Each line is split on whitespace. The step
 * method chooses the action from the first word together with the word count, so a known command
 * with the wrong number of arguments is rejected just like an unknown one. A rejected step ends
 * the run with the script's path and line number.
 */
package com;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Plays a script against the app and writes what the screen shows as PNG files:
 *
 * mvn -q test -Dtest=Play -Dplay.script=FILE [-Dplay.out=DIR]   (FILE defaults to the example script)
 *
 * One step a line (blank lines and lines starting with # are skipped): key NAME (up down left
 * right fire lsk rsk 0-9 star pound), tap X Y, drag X1 Y1 X2 Y2 (game pixels, 640×360), wait N
 * (frames), dialog yes|no, shot NAME (DIR/NAME.png; DIR is target/play unless given).
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    @Test
    public void play() throws IOException {
        String script = System.getProperty("play.script", "src/test/resources/play/example.txt");
        File out = new File(System.getProperty("play.out", "target/play"));
        List<String> lines = Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        System.out.println("play " + script + " -> " + out);
        try (GameDriver d = GameDriver.launch()) {
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] w = line.split("\\s+");
                String result = step(d, w, out);
                if (result == null) {
                    // i + 1 turns the zero-based list index into the line number an editor shows;
                    // a bad third line reports as ":3".
                    throw new IllegalArgumentException(script + ":" + (i + 1) + ": cannot read step: " + line);
                }
                System.out.println("frame " + d.frames() + " state " + d.state() + ": " + line + result);
            }
        }
    }

    /** Runs one step; gives what to add to its line, or null for a step it does not know. */
    private static String step(GameDriver d, String[] w, File out) throws IOException {
        // The key joins the word and the count: "tap 10 20" becomes "tap/3", while "tap 10"
        // becomes "tap/2" and falls to default.
        switch (w[0] + "/" + w.length) {
        case "key/2":
            int code = GameDriver.keyCode(w[1]);
            // A code of 0 is taken to mean the key name was not recognised.
            if (code == 0) {
                return null;
            }
            d.key(code);
            return "";
        case "tap/3":
            // Integer.parseInt throws NumberFormatException on a non-number, which ends the run
            // with that exception rather than the line-numbered message.
            d.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            return "";
        case "drag/5":
            d.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            return "";
        case "wait/2":
            d.waitFrames(Integer.parseInt(w[1]));
            return "";
        case "dialog/2":
            if (!w[1].equals("yes") && !w[1].equals("no")) {
                return null;
            }
            d.answerDialog(w[1].equals("yes"));
            return "";
        case "shot/2":
            File f = new File(out, w[1] + ".png");
            // The output folder is created on the first shot; a later shot with the same name
            // overwrites the earlier file.
            out.mkdirs();
            Bitmap b = d.screen();
            try (OutputStream o = new FileOutputStream(f)) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            // The file path is appended to the printed step line.
            return " -> " + f;
        default:
            return null;
        }
    }
}
