/*
 * Enumerates the image encodings the code can refer to, one constant per format.
 */
package app.image;

public enum ImageFormat{
    JPG, GIF, PNG, BMP;
}
