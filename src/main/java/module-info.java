/**
 * Needs JavaFX controls, and java.desktop for AWT Color and ImageIO.
 */
module com.github.obnetra.redd_rplace_converter {
    requires javafx.controls;
    requires java.desktop;

    exports com.github.obnetra.redd_rplace_converter;
}
