// Stand-in for SquareCamera (not served by any registry): the capture parameters passed along with a captured image;
// the app only hands it on, so it carries nothing.
package com.desmond.squarecamera;

public class ImageParameters {
}
