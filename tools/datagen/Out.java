/*
 * Gathers what the data generator writes under one root folder. Bin buffers a big-endian binary
 * file and saves it on done(), and png and mp3 make placeholder media. Every write ends in save,
 * which makes parent folders and overwrites any existing file. actimage collects row-to-image
 * entries from every part, and writeActimage emits them as one table, so it has to run after all
 * parts have registered.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/** Where the data goes, and the writers every part shares. */
public class Out {

    final File dir;
    // actimage.mid rows: row -> image ids of its slots
    private final TreeMap<Integer, int[]> rows = new TreeMap<>();

    Out(File dir) {
        this.dir = dir;
    }

    /** A big-endian file being written; call done() when complete. */
    public class Bin extends DataOutputStream {
        private final String path;

        Bin(String path) {
            // Bytes collect in memory and nothing reaches disk until done(), which casts the
            // inherited out field back to this buffer.
            super(new ByteArrayOutputStream());
            this.path = path;
        }

        public Bin shorts(int... v) throws IOException {
            for (int x : v) {
                // writeShort keeps only the low 16 bits, so -1 is written as FF FF and 40000 comes
                // back as a negative short.
                writeShort(x);
            }
            return this;
        }

        /** A length-prefixed short array (short n; n shorts). */
        public Bin row(int... v) throws IOException {
            writeShort(v.length);
            // Example: row(5, 6) writes 00 02 00 05 00 06.
            return shorts(v);
        }

        public void done() throws IOException {
            flush();
            save(path, ((ByteArrayOutputStream) out).toByteArray());
        }
    }

    public Bin bin(String path) {
        return new Bin(path);
    }

    void save(String path, byte[] data) throws IOException {
        File f = new File(dir, path);
        // A folder that cannot be made shows up as the IOException from FileOutputStream.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(data);
        }
    }

    /** A placeholder picture: one solid shape in one colour, with a word when it has one. */
    public void png(String path, int w, int h, int rgb, String word) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        if (word != null) {
            Color c = new Color(rgb);
            // The same rule as Art's cells: 3R+6G+B above 1280 gets black text, and the font size
            // is h−4 held within 9..14.
            g.setColor(c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1280 ? Color.BLACK : Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(9, Math.min(h - 4, 14))));
            int tw = g.getFontMetrics().stringWidth(word);
            g.drawString(word, Math.max(1, (w - tw) / 2), (h + g.getFontMetrics().getAscent()) / 2 - 1);
        }
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        save(path, b.toByteArray());
    }

    /** A short silent MP3: MPEG-1 layer III frames (32 kbit/s, 44.1 kHz) with no audio data. */
    public void mp3(String path) throws IOException {
        byte[] frame = new byte[104];
        // For the rate the comment names, 144 × 32000 / 44100 rounds down to 104, the frame
        // length. Past the header each frame stays zero, and four copies make 416 bytes.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC4;
        byte[] data = new byte[frame.length * 4];
        for (int i = 0; i < 4; i++) {
            System.arraycopy(frame, 0, data, i * frame.length, frame.length);
        }
        save(path, data);
    }

    /** Registers actimage row r with the images of its slots. */
    public void actimage(int r, int... images) {
        // put returns the earlier array when r was already used, so a second registration throws.
        // By then the map already holds the new images.
        if (rows.put(r, images) != null) {
            throw new IllegalStateException("actimage row " + r + " written twice");
        }
    }

    void writeActimage() throws IOException {
        Bin b = bin("world/actimage.mid");
        // There are at least 200 rows, and more when a higher row is registered: rows 3 and 250
        // give 251 rows. Rows that were never registered are written as a bare count of 0.
        int n = Math.max(200, rows.isEmpty() ? 0 : rows.lastKey() + 1);
        b.writeShort(n);
        for (int r = 0; r < n; r++) {
            b.row(rows.getOrDefault(r, new int[0]));
        }
        b.done();
    }
}
