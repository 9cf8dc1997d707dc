/*
 * Runs the generator into the folder given as the first argument, else src/main/assets/data;
 * writeActimage must stay after Start and World because it writes only the rows registered before
 * it.
 */
import java.io.File;

/**
 * Writes the game's data files under src/main/assets/data (run tools/datagen/run from the
 * project root). Each part writes its own files; the sprite-image table goes last.
 */
public class MakeData {

    public static void main(String[] args) throws Exception {
        Out out = new Out(new File(args.length > 0 ? args[0] : "src/main/assets/data"));
        Start.write(out);
        World.write(out);
        out.writeActimage();
    }
}
