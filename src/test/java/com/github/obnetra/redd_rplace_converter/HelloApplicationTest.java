/*
 * Tests HelloApplication's palette conversion at three levels: a whole image file, single ARGB
 * pixels, and a missing input file. A five-colour palette is loaded once into the shared static
 * colors list before any test, and every expectation below depends on exactly that list.
 */
package com.github.obnetra.redd_rplace_converter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelloApplicationTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void loadPalette() {
        // Clearing first keeps the palette to these five entries even if something filled the list
        // earlier.
        HelloApplication.colors.clear();
        for (String hex : new String[]{"#FF4500", "#00A368", "#3690EA", "#FFFFFF", "#000000"}) {
            HelloApplication.colors.add(Color.decode(hex));
        }
    }

    @Test
    void convertWritesEachBlockInItsNearestPaletteColour() throws Exception {
        // Each drawn colour lies nearest one palette entry, e.g. (240,80,20) against #FF4500 =
        // (255,69,0); green is left out.
        Color[] drawn = {new Color(240, 80, 20), new Color(60, 140, 220), new Color(230, 230, 230), new Color(30, 20, 25)};
        int[] expected = {0xFF4500, 0x3690EA, 0xFFFFFF, 0x000000};
        BufferedImage image = new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < drawn.length; i++) {
            g.setColor(drawn[i]);
            g.fillRect(i * 16, 0, 16, 16);
        }
        g.dispose();
        File input = dir.resolve("input.png").toFile();
        File output = dir.resolve("output.jpg").toFile();
        ImageIO.write(image, "png", input);

        HelloApplication.convert(input, output);

        BufferedImage result = ImageIO.read(output);
        for (int i = 0; i < expected.length; i++) {
            // Sampling each 16-pixel block at its centre stays away from edges where neighbouring
            // blocks could bleed together.
            int rgb = result.getRGB(i * 16 + 8, 8);
            // Shifts 0, 8 and 16 pick blue, green and red; a tolerance of 8 allows small drift in
            // the written image.
            for (int shift = 0; shift <= 16; shift += 8) {
                int want = (expected[i] >> shift) & 0xFF, got = (rgb >> shift) & 0xFF;
                assertTrue(Math.abs(want - got) <= 8, "block " + i + ": " + Integer.toHexString(rgb));
            }
        }
    }

    @Test
    void convertPixelReturnsNearestOpaquePaletteColour() {
        // Zero alpha still yields an opaque result, and pure red maps to #FF4500.
        assertEquals(0xFFFF4500, HelloApplication.convert(0x00FF0000));
        assertEquals(0xFF00A368, HelloApplication.convert(0xFF10A070));
        assertEquals(0xFF3690EA, HelloApplication.convert(0xFF2080FF));
        assertEquals(0xFF000000, HelloApplication.convert(0xFF202020));
    }

    @Test
    void missingInputIsReportedAndNothingIsWritten() {
        File output = dir.resolve("output.jpg").toFile();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream original = System.err;
        // Captures stderr to check the report; finally restores it even when the call fails.
        System.setErr(new PrintStream(err, true));
        try {
            assertDoesNotThrow(() -> HelloApplication.convert(dir.resolve("missing.png").toFile(), output));
        } finally {
            System.setErr(original);
        }
        assertTrue(err.toString().contains("IOException"), err.toString());
        assertFalse(output.exists());
    }
}
