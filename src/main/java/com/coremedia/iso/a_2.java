/*
 * Reads one ISO box header from a data source and hands the body to a box built by the subclass.
 * The header is 8 bytes: a 32-bit size and a four-character type. A size of 1 means a 64-bit size
 * follows, a size of 0 means the box runs to the end of the source, and a "uuid" type carries 16
 * more bytes of user type. If the 8 header bytes cannot be read, the source position is restored
 * and an EOFException is thrown.
 */
package com.coremedia.iso;

import com.coremedia.iso.boxes.Box;
import com.googlecode.mp4parser.DataSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

public abstract class a_2 implements BoxParser {
    private static Logger b = Logger.getLogger(a_2.class.getName());

    /**
     * Each thread gets its own 32-byte buffer, enough for the 8 header bytes, an 8-byte large size
     * and a 16-byte user type.
     */
    ThreadLocal<ByteBuffer> a = new ThreadLocal<ByteBuffer>() {

        @Override
        protected ByteBuffer initialValue() {
            return this.a();
        }

        protected ByteBuffer a() {
            return ByteBuffer.allocate(32);
        }
    };


    @Override
    public Box parseBox(DataSource dataSource, com.coremedia.iso.boxes.Container parent) throws IOException {
        long start = dataSource.position();
        a.get().rewind().limit(8);
        int bytesRead = 0;
        int count;
        long size;
        // Read until the reads together deliver the full 8-byte header or the source ends.
        do {
            count = dataSource.read(a.get());
            if (count > 0) bytesRead += count;
        } while (bytesRead != 8 && count >= 0);
        if (bytesRead == 8) {
            a.get().rewind();
            size = IsoTypeReader.readUInt32(a.get());
            // Sizes 2 to 7 cannot hold the 8 header bytes, while 0 and 1 are the special cases
            // handled below.
            if (size < 8 && size > 1) {
                a_2.b.severe("Plausibility check failed: size < 8 (size = " + size + "). Stop parsing!");
                return null;
            }
            String type = IsoTypeReader.read4cc(a.get());
            byte[] usertype = null;

            long contentSize;
            if (size == 1) {
                a.get().limit(16);
                dataSource.read(a.get());
                a.get().position(8);
                // Reads the 64-bit size from bytes 8 to 15; for example, a large size of 100 gives
                // contentSize 84 once the 16 header bytes are taken off.
                contentSize = IsoTypeReader.readUInt64(a.get()) - 16L;
            } else if (size == 0) {
                // The position is already past the header, so the content is everything left in
                // the source.
                contentSize = dataSource.size() - dataSource.position();
            } else {
                contentSize = size - 8;
            }
            if ("uuid".equals(type)) {
                contentSize -= 16;
                // Raising the limit by 16 lets the next read fill exactly the user type after
                // either 8 or 16 header bytes; the loop copies the 16 bytes just before the
                // position. For example, a uuid box of size 40 leaves contentSize 16.
                a.get().limit(a.get().limit() + 16);
                dataSource.read(a.get());
                usertype = new byte[16];
                for (int i = a.get().position() - 16; i < a.get().position(); i++) {
                    usertype[i - (a.get().position() - 16)] = a.get().get(i);
                }
            }

            Box box = a(type, usertype, parent instanceof Box ? ((Box) parent).getType() : "");
            box.setParent(parent);
            // Rewinds so the box's parse sees the header bytes from the start.
            a.get().rewind();
            box.parse(dataSource, a.get(), contentSize, this);
            return box;
        }
        dataSource.position(start);
        throw new EOFException();
    }

    public abstract Box a(String type, byte[] usertype, String parent);
}
