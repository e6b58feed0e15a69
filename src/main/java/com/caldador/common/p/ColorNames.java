/*
 * Builds a name-to-colour table once, when the class loads, in a static block, then exposes it
 * only through a read-only view that findColor queries. Names are all lowercase with no spaces,
 * and some distinct names share one value, such as aqua and cyan or fuchsia and magenta.
 */
package com.caldador.common.p;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Lookup table of the standard CSS color names.
 * It maps a name (String) to a RGB value (int).
 */
public class ColorNames {

	/**
	 * The CSS color map.  This map is immutable (calls to put() will throw UnsupportedOperationException).
	 */
	private static final Map<String, Integer> colorMap;

	static {
		// Filled through a local HashMap so the final field can be assigned once, after every
		// entry is in, as an unmodifiable view.
		Map<String, Integer> c = new HashMap<String, Integer>();
		// Values hold red, green and blue in the low 24 bits and zero in the top byte, e.g. red is
		// 0x00ff0000, so a caller needing an opaque ARGB colour must add an alpha of 0xff000000;
		// entries are listed alphabetically only for reading, since HashMap keeps no order.
		c.put("aliceblue", 0xf0f8ff);
		c.put("antiquewhite", 0xfaebd7);
		c.put("aqua", 0x00ffff);
		c.put("aquamarine", 0x7fffd4);
		c.put("azure", 0xf0ffff);
		c.put("beige", 0xf5f5dc);
		c.put("bisque", 0xffe4c4);
		c.put("black", 0x000000);
		c.put("blanchedalmond", 0xffebcd);
		c.put("blue", 0x0000ff);
		c.put("blueviolet", 0x8a2be2);
		c.put("brown", 0xa52a2a);
		c.put("burlywood", 0xdeb887);
		c.put("cadetblue", 0x5f9ea0);
		c.put("chartreuse", 0x7fff00);
		c.put("chocolate", 0xd2691e);
		c.put("coral", 0xff7f50);
		c.put("cornflowerblue", 0x6495ed);
		c.put("cornsilk", 0xfff8dc);
		c.put("crimson", 0xdc143c);
		c.put("cyan", 0x00ffff);
		c.put("darkblue", 0x00008b);
		c.put("darkcyan", 0x008b8b);
		c.put("darkgoldenrod", 0xb8860b);
		c.put("darkgray", 0xa9a9a9);
		c.put("darkgreen", 0x006400);
		c.put("darkgrey", 0xa9a9a9);
		c.put("darkkhaki", 0xbdb76b);
		c.put("darkmagenta", 0x8b008b);
		c.put("darkolivegreen", 0x556b2f);
		c.put("darkorange", 0xff8c00);
		c.put("darkorchid", 0x9932cc);
		c.put("darkred", 0x8b0000);
		c.put("darksalmon", 0xe9967a);
		c.put("darkseagreen", 0x8fbc8f);
		c.put("darkslateblue", 0x483d8b);
		c.put("darkslategray", 0x2f4f4f);
		c.put("darkslategrey", 0x2f4f4f);
		c.put("darkturquoise", 0x00ced1);
		c.put("darkviolet", 0x9400d3);
		c.put("deeppink", 0xff1493);
		c.put("deepskyblue", 0x00bfff);
		c.put("dimgray", 0x696969);
		c.put("dimgrey", 0x696969);
		c.put("dodgerblue", 0x1e90ff);
		c.put("firebrick", 0xb22222);
		c.put("floralwhite", 0xfffaf0);
		c.put("forestgreen", 0x228b22);
		c.put("fuchsia", 0xff00ff);
		c.put("gainsboro", 0xdcdcdc);
		c.put("ghostwhite", 0xf8f8ff);
		c.put("gold", 0xffd700);
		c.put("goldenrod", 0xdaa520);
		// Both the gray and grey spellings are entered for every grey shade, each pair holding the
		// same value.
		c.put("gray", 0x808080);
		c.put("green", 0x008000);
		c.put("greenyellow", 0xadff2f);
		c.put("grey", 0x808080);
		c.put("honeydew", 0xf0fff0);
		c.put("hotpink", 0xff69b4);
		c.put("indianred", 0xcd5c5c);
		c.put("indigo", 0x4b0082);
		c.put("ivory", 0xfffff0);
		c.put("khaki", 0xf0e68c);
		c.put("lavender", 0xe6e6fa);
		c.put("lavenderblush", 0xfff0f5);
		c.put("lawngreen", 0x7cfc00);
		c.put("lemonchiffon", 0xfffacd);
		c.put("lightblue", 0xadd8e6);
		c.put("lightcoral", 0xf08080);
		c.put("lightcyan", 0xe0ffff);
		c.put("lightgoldenrodyellow", 0xfafad2);
		c.put("lightgray", 0xd3d3d3);
		c.put("lightgreen", 0x90ee90);
		c.put("lightgrey", 0xd3d3d3);
		c.put("lightpink", 0xffb6c1);
		c.put("lightsalmon", 0xffa07a);
		c.put("lightseagreen", 0x20b2aa);
		c.put("lightskyblue", 0x87cefa);
		c.put("lightslategray", 0x778899);
		c.put("lightslategrey", 0x778899);
		c.put("lightsteelblue", 0xb0c4de);
		c.put("lightyellow", 0xffffe0);
		// Full-intensity green 0x00ff00 is stored under lime, while the entry named green holds
		// the darker 0x008000.
		c.put("lime", 0x00ff00);
		c.put("limegreen", 0x32cd32);
		c.put("linen", 0xfaf0e6);
		c.put("magenta", 0xff00ff);
		c.put("maroon", 0x800000);
		c.put("mediumaquamarine", 0x66cdaa);
		c.put("mediumblue", 0x0000cd);
		c.put("mediumorchid", 0xba55d3);
		c.put("mediumpurple", 0x9370db);
		c.put("mediumseagreen", 0x3cb371);
		c.put("mediumslateblue", 0x7b68ee);
		c.put("mediumspringgreen", 0x00fa9a);
		c.put("mediumturquoise", 0x48d1cc);
		c.put("mediumvioletred", 0xc71585);
		c.put("midnightblue", 0x191970);
		c.put("mintcream", 0xf5fffa);
		c.put("mistyrose", 0xffe4e1);
		c.put("moccasin", 0xffe4b5);
		c.put("navajowhite", 0xffdead);
		c.put("navy", 0x000080);
		c.put("oldlace", 0xfdf5e6);
		c.put("olive", 0x808000);
		c.put("olivedrab", 0x6b8e23);
		c.put("orange", 0xffa500);
		c.put("orangered", 0xff4500);
		c.put("orchid", 0xda70d6);
		c.put("palegoldenrod", 0xeee8aa);
		c.put("palegreen", 0x98fb98);
		c.put("paleturquoise", 0xafeeee);
		c.put("palevioletred", 0xdb7093);
		c.put("papayawhip", 0xffefd5);
		c.put("peachpuff", 0xffdab9);
		c.put("peru", 0xcd853f);
		c.put("pink", 0xffc0cb);
		c.put("plum", 0xdda0dd);
		c.put("powderblue", 0xb0e0e6);
		c.put("purple", 0x800080);
		c.put("red", 0xff0000);
		c.put("rosybrown", 0xbc8f8f);
		c.put("royalblue", 0x4169e1);
		c.put("saddlebrown", 0x8b4513);
		c.put("salmon", 0xfa8072);
		c.put("sandybrown", 0xf4a460);
		c.put("seagreen", 0x2e8b57);
		c.put("seashell", 0xfff5ee);
		c.put("sienna", 0xa0522d);
		c.put("silver", 0xc0c0c0);
		c.put("skyblue", 0x87ceeb);
		c.put("slateblue", 0x6a5acd);
		c.put("slategray", 0x708090);
		c.put("slategrey", 0x708090);
		c.put("snow", 0xfffafa);
		c.put("springgreen", 0x00ff7f);
		c.put("steelblue", 0x4682b4);
		c.put("tan", 0xd2b48c);
		c.put("teal", 0x008080);
		c.put("thistle", 0xd8bfd8);
		c.put("tomato", 0xff6347);
		c.put("turquoise", 0x40e0d0);
		c.put("violet", 0xee82ee);
		c.put("wheat", 0xf5deb3);
		c.put("white", 0xffffff);
		c.put("whitesmoke", 0xf5f5f5);
		c.put("yellow", 0xffff00);
		c.put("yellowgreen", 0x9acd32);
		// The local map goes out of scope here, so the wrapped view is its only reference and the
		// table stays fixed after class loading.
		colorMap = Collections.unmodifiableMap(c);
	}

	/**
	 * Exact, case-sensitive lookup: "red" gives 0xff0000 but "Red", " red", an unknown name or a
	 * null name give null, so unboxing the result without a check can throw NullPointerException.
	 */
	public static Integer findColor(String name) {
		return colorMap.get(name);
	}
}
