// Stand-in for protobuf-micro's message base, handing on to the protobuf runtime.
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {
    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    public MessageMicro mergeFrom(byte[] data) throws IOException {
        return mergeFrom(new CodedInputStreamMicro(data));
    }

    public byte[] toByteArray() {
        byte[] data = new byte[getSerializedSize()];
        CodedOutputStreamMicro output = new CodedOutputStreamMicro(data);
        try {
            writeTo(output);
            output.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
