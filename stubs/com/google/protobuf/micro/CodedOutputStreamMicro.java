// Stand-in for protobuf-micro's output stream, handing on to the protobuf runtime's.
package com.google.protobuf.micro;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public class CodedOutputStreamMicro {
    private final CodedOutputStream output;

    CodedOutputStreamMicro(byte[] data) {
        output = CodedOutputStream.newInstance(data);
    }

    public static int computeStringSize(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    public void writeString(int field, String value) throws IOException {
        output.writeString(field, value);
    }

    void flush() throws IOException {
        output.flush();
    }
}
