/*
 * Declares a record cursor over a file channel: positioning calls that can throw IOException, a
 * removed-record flag, per-position and current field lists, the header and the text encoding.
 */
package com.cymetec.dbf;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public interface Reader {

    void close() throws IOException;

    void absolute(int pos) throws IOException;

    void next() throws IOException;

    void next(int pos) throws IOException;

    boolean isRecordRemoved();

    boolean hasNext();

    List<Field> getField(int pos) throws IOException;

    List<Field> getFields();

    String getEncode();

    Header getHeader();

    void moveBeforeFirst() throws IOException;

    void setFileChannel(FileChannel fileChannel);
}
