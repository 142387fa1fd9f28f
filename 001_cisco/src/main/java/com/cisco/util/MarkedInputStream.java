package com.cisco.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The MarkedInputStream reads bytes from the input stream until
 * the limit of the marked buffer is reached.  It then reads from
 * the held buffer when reading the data from the stream.  Thus,
 * this method is preferred when you want to be able to reset
 * an input stream without reading from the stream a second time.
 */
public class MarkedInputStream extends InputStream {
    private InputStream inStream;
    private DataBuffer markedBuffer = new DataBuffer();


    public MarkedInputStream(InputStream is) {
        inStream = is;
    }


    /**
     * Returns the number of bytes available
     */
    public int available() throws IOException {
        // Counts bytes held in the marked buffer plus what the stream reports as readable without
        // blocking.
        return markedBuffer.length() + inStream.available();
    }

    /**
     * Closes the references streams.  Additionally closes the
     * internal streams maintained for the marked streams.
     */
    public void close() throws IOException {
        // Held bytes are dropped along with the stream.
        markedBuffer.clear();
        inStream.close();
    }

    public void mark(int readLimit) {
        markedBuffer.mark(readLimit);
    }

    public boolean markSupported() {
        return true;
    }

    public int read() throws IOException {
        byte[] b = new byte[1];
        if (read(b, 0, 1) == -1) {
            return -1;
        }
        // Masking with 0xFF gives 0 to 255. Without it, bytes of 128 and above would come back
        // negative, and 0xFF would look like end of stream.
        return b[0] & 0xFF;
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Reads from the buffer until done and then reads from
     * the referenced input stream.
     */
    public int read(byte[] buf, int offset, int len) throws IOException {
        int inOffset = offset;
        int readLen = len;
        int bufferReadLen = 0;
        int inStreamReadLen = 0;

        // read from buffer first
        bufferReadLen = markedBuffer.read(buf, inOffset, readLen);

        // recalculate the read length and the offset
        readLen = len - bufferReadLen;
        // For example, len 10 with 4 bytes served from the buffer asks the stream for 6 more at
        // offset + 4.
        inOffset = offset + bufferReadLen;

        // if anything else remains to be read from the stream
        // then read that from the stream.
        if (readLen > 0) {
            inStreamReadLen = inStream.read(buf, inOffset, readLen);

            // if actually read something, write to the buffer
            if (inStreamReadLen != -1) {
                // if someone called mark, then write to the temp buffer
                if (markedBuffer.isMarked()) {
                    // While marked, bytes taken from the stream are copied into the buffer so
                    // reset can replay them. The skip keeps the buffer's position after the bytes
                    // this call already returned.
                    markedBuffer.append(buf, inOffset, inStreamReadLen);
                    markedBuffer.skip(inStreamReadLen);
                }
            } else {
                // if nothing was read from the buffer either, then
                // indicate end of stream.
                if (readLen == len) {
                    // Returns -1 only when neither the buffer nor the stream supplied a byte;
                    // otherwise the buffered count is returned.
                    return -1;
                }
                inStreamReadLen = 0;
            }
        }
        // return the total amount read
        return bufferReadLen + inStreamReadLen;
    }

    /**
     * Resets the temp buffer pointer.  This indicates that it
     * should read from its cache first.
     */
    public synchronized void reset() throws IOException {
        markedBuffer.reset();
    }

    /**
     * This is kind of tricky.  If it was reading from the temp
     * buffer, then we have keep track of the total amount of bytes
     * skipped.  Additionally, we also need to determine what to
     * return if we both fail to skip bytes from the temp buffer
     * and the stream.
     *
     * If bytes skipped is 0 in the temp buffer and in the stream, then
     * return bytes skipped as 0.  If the bytes skipped in in the temp
     * buffer is > 0, then return that as the amount skipped.  If
     * bytes skipped from the temp buffer is 0, and it was unable to
     * skip any more bytes from the input stream, then return -1.
     */
    public long skip(long n) throws IOException {
        // try to skip in our temp buffer
        long bufferSkip = markedBuffer.skip(n);
        long streamSkip = 0;

        // if we were not able to skip anymore, skip from
        // the inputstream
        if (bufferSkip < n) {
            if (markedBuffer.isMarked()) {
                // while marked, skipped bytes must be kept so reset can replay them
                byte[] skipped = new byte[(int) Math.min(n - bufferSkip, 4096)];
                streamSkip = inStream.read(skipped, 0, skipped.length);
                if (streamSkip > 0) {
                    markedBuffer.append(skipped, 0, (int) streamSkip);
                    markedBuffer.skip(streamSkip);
                }
            } else {
                streamSkip = inStream.skip(n - bufferSkip);
            }
            if (streamSkip == -1) {
                // if we were able to skip some with the buffer,
                // return that amount
                if (bufferSkip > 0) {
                    return bufferSkip;
                }

                // if we failed to skip with both the buffer
                // and the stream, return -1
                else {
                    return -1;
                }
            }
        }

        return bufferSkip + streamSkip;
    }
}
