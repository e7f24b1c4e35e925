package com.coremedia.iso;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MovieBox;
import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.DataSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class d extends BasicContainer implements Closeable {
    private static com.googlecode.mp4parser.util.Logger a = com.googlecode.mp4parser.util.Logger.getLogger(d.class);

    /**
     * Parses all boxes from the given data source.
     *
     * @param dataSource the source of the data
     * @throws IOException if reading from the data source fails
     */
    public d(DataSource dataSource) throws IOException {
        this(dataSource, new PropertyBoxParserImpl());
    }

    /*
    * Parses all boxes from the given data source with the given parser.
    *
    * @param dataSource the source of the data
    * @param boxParser the parser creating the boxes
    * @throws IOException if reading from the data source fails
    */
    public d(DataSource dataSource, BoxParser boxParser) throws IOException {
        // now parse all boxes from the data source
        this.initContainer(dataSource, dataSource.size(), boxParser);
    }

    /**
     * Converts 4 bytes to a four cc string using ISO-8859-1.
     *
     * @param fourcc the four bytes representing a four cc string
     * @return the four cc string
     */
    public static String a(byte[] fourcc) {
        // The result is always exactly 4 bytes. A null or short input is padded with zero bytes,
        // and longer input is cut to 4. For example, {'m','o'} gives "mo" plus two NUL chars.
        byte[] result = new byte[4];
        if (fourcc != null) {
            System.arraycopy(fourcc, 0, result, 0, Math.min(fourcc.length, 4));
        }
        try {
            // ISO-8859-1 maps each byte to one char from 0 to 255, so this round-trips with
            // a(String). Every Java platform must support it, hence Error rather than a checked
            // exception.
            return new String(result, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new Error("Required character encoding is missing", e);
        }
    }

    /**
     * Converts a four cc string to 4 bytes.
     *
     * @param fourcc the four cc string to convert
     * @return a byte array
     */
    public static byte[] a(String fourcc) {
        byte[] result = new byte[4];
        if (fourcc != null) {
            for (int i = 0; i < Math.min(4, fourcc.length()); i++) {
                // The cast keeps only the low 8 bits, so chars above 255 do not map back. A null
                // or short string leaves zero bytes.
                result[i] = (byte) fourcc.charAt(i);
            }
        }
        return result;
    }

    /**
     * Gets the movie box contained in this file.
     *
     * @return the <code>MovieBox</code> or <code>null</code> if none is contained
     */
    public MovieBox a() {
        // Only top-level boxes are searched, and the first MovieBox wins.
        for (Box box : getBoxes()) {
            if (box instanceof MovieBox) {
                return ((MovieBox) box);
            }
        }
        return null;
    }

    /**
     * Closes the underlying data source.
     *
     * @throws IOException if the data source throws an exception on close()
     */
    @Override
    public void close() throws IOException {
        // This closes the source passed to the constructor, so nothing else should keep using it.
        this.dataSource.close();
    }

    @Override
    public String toString() {
        return "model(" + dataSource.toString() + ")";
    }
}
