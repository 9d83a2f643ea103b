/*
 * A protobuf-micro message with one optional string field, number 1, built the same way as the
 * request message. setValue marks the field present, writeTo and getSerializedSize emit or count
 * it only then, and readFrom fills it from the stream until end of input or an unskippable unknown
 * field.
 */
package com.fenvidor.puzzle.game.connect.proto;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class ResponseMessages {
    public static final class ResponseMessage extends MessageMicro {
        private boolean valueSet;
        private String value = "";
        /**
         * -1 means the size has not been computed yet; getCachedSize computes it on demand.
         */
        private int cachedSize = -1;

        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
            return readFrom(input);
        }

        public String getValue() {
            return value;
        }

        public boolean hasValue() {
            return valueSet;
        }

        public ResponseMessage setValue(String value) {
            valueSet = true;
            this.value = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws java.io.IOException {
            if (hasValue()) {
                output.writeString(1, getValue());
            }
        }

        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int i = 0;
            if (hasValue()) {
                // An absent field gives size 0, so an empty message serializes to no bytes.
                i = 0 + CodedOutputStreamMicro.computeStringSize(1, getValue());
            }
            cachedSize = i;
            return i;
        }

        public ResponseMessage readFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                // Tag 10 is field 1 with wire type 2, length-delimited, and tag 0 marks end of
                // input. If parseUnknownField cannot skip an unknown tag, the default case falls
                // through to case 0 and parsing stops.
                int tag = input.readTag();
                switch (tag) {
                    default:
                        if (parseUnknownField(input, tag)) {
                            continue;
                        }
                    case 0:
                        return this;
                    case 10:
                        break;
                }
                // A repeated field 1 overwrites the earlier value, so the last one read wins.
                setValue(input.readString());
            }
        }
    }
}
