// Stand-in for tess-two's OCR engine wrapper (com.googlecode.tesseract.android.TessBaseAPI), which
// can't be had here: it hands each call on to the system's Tesseract library (libtesseract, C API)
// through JNA.
package com.googlecode.tesseract.android;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class TessBaseAPI {

	/** The parts of Tesseract's C API (capi.h) the calls below use. */
	interface Tesseract extends Library {

		Pointer TessBaseAPICreate();

		int TessBaseAPIInit3(Pointer handle, String datapath, String language);

		int TessBaseAPISetVariable(Pointer handle, String name, String value);

		void TessBaseAPISetImage(Pointer handle, byte[] imagedata, int width, int height,
				int bytesPerPixel, int bytesPerLine);

		Pointer TessBaseAPIGetUTF8Text(Pointer handle);

		void TessDeleteText(Pointer text);

		void TessBaseAPIClear(Pointer handle);

		void TessBaseAPIEnd(Pointer handle);

		void TessBaseAPIDelete(Pointer handle);
	}

	private static Tesseract lib;

	private static synchronized Tesseract lib() {
		if (lib == null) {
			try {
				lib = Native.load("tesseract", Tesseract.class);
			} catch (UnsatisfiedLinkError e) {
				// Only the runtime package may be installed, which has no unversioned name.
				lib = Native.load("libtesseract.so.5", Tesseract.class);
			}
		}
		return lib;
	}

	private Pointer handle = lib().TessBaseAPICreate();

	/** Tesseract fails (even crashes) when asked to recognise before a language has loaded. */
	private boolean initialised;

	/**
	 * Loads datapath + "tessdata/" + language + ".traineddata"; datapath is the folder that holds
	 * tessdata, ending in "/" (Tesseract itself takes the tessdata folder). Returns false when it
	 * can't be loaded; nothing is recognised then.
	 */
	public boolean init(String datapath, String language) {
		initialised = lib().TessBaseAPIInit3(handle, datapath + "tessdata/", language) == 0;
		return initialised;
	}

	public boolean setVariable(String var, String value) {
		return lib().TessBaseAPISetVariable(handle, var, value) != 0;
	}

	/** Forgets the image and the results of the last recognition. */
	public void clear() {
		lib().TessBaseAPIClear(handle);
	}

	/** data holds height rows of bytesPerLine bytes, bytesPerPixel bytes a pixel. */
	public void setImage(byte[] data, int width, int height, int bytesPerPixel, int bytesPerLine) {
		if (initialised) {
			lib().TessBaseAPISetImage(handle, data, width, height, bytesPerPixel, bytesPerLine);
		}
	}

	/**
	 * Recognises the image set last and returns its text without the line breaks Tesseract ends
	 * it with; empty when nothing was recognised.
	 */
	public String getUTF8Text() {
		Pointer text = initialised ? lib().TessBaseAPIGetUTF8Text(handle) : null;
		if (text == null) {
			return "";
		}
		String s = text.getString(0, "UTF-8");
		lib().TessDeleteText(text);
		return s.trim();
	}

	/** Frees the engine; this object can't be used afterwards. */
	public void end() {
		lib().TessBaseAPIEnd(handle);
		lib().TessBaseAPIDelete(handle);
		handle = null;
		initialised = false;
	}
}
