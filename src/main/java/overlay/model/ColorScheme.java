/*
 * Holds public, mutable color ints and a fill alpha, with getters for six of the colors. Callers
 * may read or overwrite any field directly, since none is final.
 */
package overlay.model;

public class ColorScheme {
    public int primaryColor = 0xff179f55;
    public int secondaryColor = 0xff00a209;
    public int accentColor = 0xffff7508;
    public int warningColor = 0xffea0312;
    public int tertiaryColor = 0xff92000a;
    public float fillAlpha = 0.8f;
    public int whiteColor = 0xffffffff;

    public int getWarningColor() {
        return warningColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getTertiaryColor() {
        return tertiaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getWhiteColor() {
        return whiteColor;
    }
}
