package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Big-endian reads from a byte array, as Chunk parses resource data.
 */
public final class DataReader extends DataInputStream {

    public DataReader(byte[] data) {
        super(new ByteArrayInputStream(data));
    }

    public final boolean isAtEnd() throws IOException {
        return available() <= 0;
    }

    public final void close() {
        try {
            super.close();
        } catch (IOException e) { }
    }
}
