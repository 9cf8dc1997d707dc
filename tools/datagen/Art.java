/*
 * Draws placeholder PNGs for the data generator: a Pic fills a background, paints solid cells
 * whose colours come from a seed and a running index, labels them, and is saved through Out. grid
 * lays n cells out in rows. cells builds a Spr from the same cell rectangles, so an image and its
 * sprite agree only when both get the same cw, ch, n and cols. row writes such a sprite and
 * registers its image with Out.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Placeholder pictures made of solid cells (each cell its own colour, with an ASCII word when it
 * has one), and sprites cut from such grids.
 */
public class Art {

    /** A distinct colour for cell i of a picture with colour seed s. */
    static int colour(int s, int i) {
        // The hue moves about 0.618 of a turn per index, so nearby cells land far apart: seed 0
        // gives hues 0, 0.618 and 0.236 for cells 0, 1 and 2. The mask keeps just the 24 RGB bits.
        return Color.HSBtoRGB(((s * 0.137f) + i * 0.618034f) % 1f, 0.6f, 0.85f) & 0xFFFFFF;
    }

    /** A picture: a background colour, then solid cells. */
    static class Pic {
        final BufferedImage img;
        final Graphics2D g;
        final int seed;
        int n;

        Pic(int w, int h, int seed) {
            img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            g = img.createGraphics();
            this.seed = seed;
            // Index 99 keeps the background away from the run 0, 1, 2… that cell() hands out.
            g.setColor(new Color(colour(seed, 99)));
            g.fillRect(0, 0, w, h);
        }

        /** A cell in the next colour with a word (or null). */
        Pic cell(int x, int y, int w, int h, String word) {
            return cell(x, y, w, h, colour(seed, n++), word);
        }

        Pic cell(int x, int y, int w, int h, int rgb, String word) {
            Color c = new Color(rgb);
            g.setColor(c);
            g.fillRect(x, y, w, h);
            if (word != null) {
                // 3R+6G+B runs from 0 to 2550, so white (2550) gets black text and pure blue (255)
                // gets white. The font size is h−4 held within 9..14, so h 16 gives 12.
                g.setColor(c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1280 ? Color.BLACK : Color.WHITE);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(9, Math.min(h - 4, 14))));
                int tw = g.getFontMetrics().stringWidth(word);
                g.drawString(word, x + Math.max(1, (w - tw) / 2), y + (h + g.getFontMetrics().getAscent()) / 2 - 1);
            }
            return this;
        }

        void save(Out out, int id) throws IOException {
            save(out, "img/img_" + id + ".png");
        }

        void save(Out out, String path) throws IOException {
            // Disposing g here makes a Pic finished once it is saved.
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            out.save(path, b.toByteArray());
        }
    }

    /** n cells of cw×ch in rows of `cols`, with words[i] (words may be shorter or null). */
    static Pic grid(int cw, int ch, int n, int cols, int seed, String... words) {
        int c = Math.min(n, cols);
        // c = min(n, cols) keeps a lone short row no wider than its cells, and the row count
        // rounds up: n 5 with cols 4 gives a 4×2 image with cell 4 at (0, ch). n and cols must be
        // at least 1, or the division throws.
        Pic p = new Pic(cw * c, ch * ((n + c - 1) / c), seed);
        for (int i = 0; i < n; i++) {
            p.cell((i % c) * cw, (i / c) * ch, cw, ch, words != null && i < words.length ? words[i] : null);
        }
        return p;
    }

    /**
     * A sprite over a grid image: module and frame i show cell i drawn at (ox, oy) from the
     * actor's position; every frame has a collision box at its foot and a view box over it.
     * Actions are added by the caller.
     */
    static Spr cells(int cw, int ch, int n, int cols, int ox, int oy) {
        Spr s = new Spr();
        int c = Math.min(n, cols);
        for (int i = 0; i < n; i++) {
            // Uses the same c as grid, so the source rectangle of index i is exactly grid cell i.
            s.frame(s.module(0, (i % c) * cw, (i / c) * ch, cw, ch), ox, oy, 0);
        }
        for (int i = 0; i < n; i++) {
            // The first box is the middle half of the bottom quarter: cw 32, ch 48, ox −16, oy −48
            // give (−8, −12, 16, 12).
            s.beatt(i, ox + cw / 4, oy + ch * 3 / 4, cw / 2, ch / 4).att(i, ox, oy, cw, ch);
        }
        return s;
    }

    /** Writes sprite row r with its one image and registers the row. */
    static void row(Out out, int r, Spr s, int img) throws IOException {
        s.write(out, r);
        out.actimage(r, img);
    }
}
