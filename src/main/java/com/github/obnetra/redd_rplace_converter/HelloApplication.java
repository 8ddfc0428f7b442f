/*
 * Shows a small JavaFX window where the user picks an input image and an output folder, then
 * writes a JPEG in which every pixel is replaced by the nearest color from a fixed eight-color
 * palette. The three button handlers share one local State object holding the chosen files and the
 * two previews, so both files must be chosen before Convert. The palette is a static list that
 * main fills before launching, and the per-pixel mapping scans it using a weighted RGB distance.
 */
package com.github.obnetra.redd_rplace_converter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class HelloApplication extends Application {
    /**
     * Palette searched by convert(int); main fills it before launch starts the window.
     */
    public static List<Color> colors = new ArrayList<>();

    @Override
    public void start(Stage stage) throws IOException {
        GridPane root = new GridPane();

        Button inputButton = new Button("Input image");
        Button outputButton = new Button("Output Folder");
        Button convertButton = new Button("Convert");

        // Local class so the three lambdas can share mutable fields through one effectively final
        // reference.
        class State{
            File inputFile = null;
            File outputFile = null;
            ImageView image = new ImageView();
            ImageView output = new ImageView();
        }
        State state = new State();
        // Only the input preview gets a 300 by 300 fit size; the output view shows the written
        // image at its own size.
        state.image.setFitWidth(300);
        state.image.setFitHeight(300);
        inputButton.setOnAction(event -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setSelectedExtensionFilter(new FileChooser.ExtensionFilter("Image", List.of("png", "jpg", "jpeg")));

            File selected = fileChooser.showOpenDialog(null);

            state.inputFile = selected;
            state.image.setImage(new Image(selected.toURI().toString()));
        });

        outputButton.setOnAction(event -> {
            DirectoryChooser directoryChooser = new DirectoryChooser();
            File selected = directoryChooser.showDialog(null);

            // The file name is always output.jpg inside the chosen folder, so each conversion
            // replaces the same file.
            state.outputFile = new File(selected.getPath() + "/output.jpg");
        });

        convertButton.setOnAction(event -> {
            convert(state.inputFile, state.outputFile);
            // Reloads the preview from the file convert has just written.
            state.output.setImage(new Image(state.outputFile.toURI().toString()));
        });

        root.add(inputButton, 0, 0);
        root.add(state.image, 0, 1);
        root.add(outputButton, 1, 0);
        root.add(state.output, 1, 1);
        root.add(convertButton, 0, 3);
        Scene scene = new Scene(root, 320, 240);
        stage.setTitle("Reddit Converter");
        stage.setScene(scene);
        stage.show();
    }

    static void convert(File inputImage, File outputImage) {
        try {
            // Read the image from input file
            BufferedImage originalImage = ImageIO.read(inputImage);

            // Get the dimensions of the image
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();

            // Create a new image to store the modified pixels
            BufferedImage modifiedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

            // Loop through each pixel in the image
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Get the RGB value of the current pixel
                    int rgb = originalImage.getRGB(x, y);

                    // Set the modified pixel in the new image
                    modifiedImage.setRGB(x, y, convert(rgb));
                }
            }

            // Write the modified image to the output file
            ImageIO.write(modifiedImage, "jpg", outputImage);

            System.out.println("Image processing completed successfully.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks the ARGB int, then keeps the palette entry with the smallest colorDistance; the
     * strict comparison means a tie keeps the earlier entry.
     */
    static int convert(int rgb) {
        int alpha = (rgb >> 24) & 0xFF;
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;

        // Pick the palette color nearest to this pixel
        Color closestColor = null;
        int bestDistance = Integer.MAX_VALUE;

        for (Color color : colors) {
            // Alpha goes into the Color but colorDistance reads only red, green and blue.
            int distance = colorDistance(color, new Color(red, green, blue, alpha));
            if (distance < bestDistance) {
                closestColor = color;
                bestDistance = distance;
            }
        }

        // Repacks the chosen palette color as ARGB; Color.decode gives opaque colors, so alpha is
        // 255.
        return (closestColor.getAlpha() << 24) | (closestColor.getRed() << 16) | (closestColor.getGreen() << 8) | closestColor.getBlue();
    }

    // Weighted RGB distance, red and blue weighted by the mean red value
    static int colorDistance(Color c1, Color c2) {
        int red1 = c1.getRed();
        int red2 = c2.getRed();
        int rmean = (red1 + red2) >> 1;
        int r = red1 - red2;
        int g = c1.getGreen() - c2.getGreen();
        int b = c1.getBlue() - c2.getBlue();
        // Green always counts 4 per squared unit, while red counts between 2 and about 3 and blue
        // between about 3 and 3; white against black gives rmean 127, then 162308 + 260100 +
        // 162562 = 584970.
        return (((512 + rmean) * r * r) >> 8) + 4 * g * g + (((767 - rmean) * b * b) >> 8);
    }

    public static void main(String[] args) {
        // List order decides only ties in convert(int).
        colors.add(Color.decode("#FF4500"));
        colors.add(Color.decode("#FFA800"));
        colors.add(Color.decode("#FFD635"));
        colors.add(Color.decode("#00A368"));
        colors.add(Color.decode("#3690EA"));
        colors.add(Color.decode("#B44AC0"));
        colors.add(Color.decode("#FFFFFF"));
        colors.add(Color.decode("#000000"));
        // Starts JavaFX, which creates an instance of this class and calls start.
        launch();
    }
}
