/*
 * Data holder for a named stamp set split into collections, each with a folder, its stamp entries
 * and a StampType color value.
 */
package com.caldador.common.stamps.js;

import java.util.List;

public class JsStampData
{
    public String name;
    public List<JsStampCollection> collections;

    public enum StampType
    {
        NONE,
        COLOR1,
        COLOR2,
        COLOR3,
        COLOR4,
        COLOR5,
        COLOR6,
        COLOR7,
        COLOR8,
        COLOR9,
        COLOR10,
        COLOR11
    }

    public class JsStampCollection
    {
        public String folder;
        public List<String> stamps;
        public StampType color;
    }
}
