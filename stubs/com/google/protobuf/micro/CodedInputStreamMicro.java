// Stand-in for protobuf-micro's input stream, handing on to the protobuf runtime's.
package com.google.protobuf.micro;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public class CodedInputStreamMicro {
    private final CodedInputStream input;

    CodedInputStreamMicro(byte[] data) {
        input = CodedInputStream.newInstance(data);
    }

    public int readTag() throws IOException {
        return input.readTag();
    }

    public String readString() throws IOException {
        return input.readString();
    }

    public boolean skipField(int tag) throws IOException {
        return input.skipField(tag);
    }
}
